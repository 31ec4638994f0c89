/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.brirelor.com.zeus.library.ui.view;

public class ZeusEditText
{
}

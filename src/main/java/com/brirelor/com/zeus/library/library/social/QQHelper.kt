/*
 * Declares a class with no members, holding no state or behaviour.
 */
package com.brirelor.com.zeus.library.library.social

class QQHelper

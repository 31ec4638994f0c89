/*
 * Abstract base activity that fixes the setup order for subclasses: their onCreate hook runs
 * first, then the input method manager and the toolbar with id view_zeus_toolbar are fetched, and
 * initView runs last. The title and back-button helpers look up that toolbar by id on each call. A
 * touch that reaches the activity itself hides the soft keyboard.
 */
package com.brirelor.com.zeus.library.ui

import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.brirelor.com.zeus.library.R
import com.brirelor.com.zeus.library.ui.view.ZeusToolbar

abstract class ZeusBaseActivity() : AppCompatActivity() {
    private var manager:InputMethodManager?=null
    lateinit var  toolbar:ZeusToolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Runs before the toolbar lookup, so the subclass must set a layout containing
        // view_zeus_toolbar here or the lookup finds nothing.
        onCreate()
        manager=getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
         toolbar=findViewById<ZeusToolbar>(R.id.view_zeus_toolbar)
        // Runs after toolbar is assigned, so subclasses can use it here.
        initView()
    }

    override fun setTitle(title: CharSequence) {
        // Shows the title on the toolbar in place of the default Activity title handling.
        findViewById<ZeusToolbar>(R.id.view_zeus_toolbar).setTitle(title )
    }

    protected  abstract fun onCreate()

    protected  abstract fun initView()

    fun enableNavigation(){
        findViewById<ZeusToolbar>(R.id.view_zeus_toolbar).enableNavigation()
    }
    fun customNavigation(callback: () -> Unit){
        val backButton=findViewById<ZeusToolbar>(R.id.view_zeus_toolbar).findViewById<ImageView>(R.id.toolbar_action_back)
        // setOnClickListener replaces any earlier listener on the back button, so the latest
        // callback wins.
        backButton.setOnClickListener{          callback()      }
    }

    /**
     * Activity onTouchEvent only gets touches that no child view consumed, so taps on consuming
     * views keep the keyboard open.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action==MotionEvent.ACTION_DOWN){
            //点击非EditText时销毁键盘
            if (currentFocus!=null&&currentFocus!!.windowToken!=null){
                manager!!.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }
}

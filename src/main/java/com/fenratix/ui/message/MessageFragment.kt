/*
 * Inflates the message tab, opens SystemMessageActivity from the system-message row, and shows or
 * hides the unread dot each time the listener registered with MessageControl is called.
 */
package com.fenratix.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenratix.MessageControl
import com.fenratix.R
import com.fenratix.ui.message.system.SystemMessageActivity

/**
 * The message tab: an entry to the system messages with their unread mark.
 */
class MessageFragment : Fragment() {

    companion object {
        fun newInstance() = MessageFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.fg_message_rl_system).setOnClickListener {
            startActivity(Intent(context, SystemMessageActivity::class.java))
        }
        // The listener looks up the dot in this view on each call; GONE rather than INVISIBLE also
        // frees the dot's space in the row.
        MessageControl.register { isUnread ->
            view.findViewById<View>(R.id.fg_message_iv_unread).visibility = if (isUnread) View.VISIBLE else View.GONE
        }
    }
}

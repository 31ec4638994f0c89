/*
 * Bottom sheet where the user types text or builds it from a grid of tag chips. Tags come from
 * data; selecting one appends its string to the edit text. Confirm rejects empty text, otherwise
 * dismisses and passes the text and the adapter's selected indices to DialogListener. Views are
 * wired only after onCreateView inflates rootView, and a re-created instance closes itself in
 * onCreate.
 */
package com.fenratix.ui.publish

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenratix.R
import com.fenratix.ui.person.my_publish.Listener
import com.fenratix.ui.person.my_publish.TagAdapter
import com.fenratix.ui.person.my_publish.TagBean
import com.fenratix.ui.view.SpacesItemDecoration

class PublishCommentDialog(
    val title: String,
    var value: String = "",
    val data: List<String>,
    private val dialogListener: DialogListener,
    private val column: Int = 3
) : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; every view lookup in initView and initHeader goes through it.
     */
    private var rootView: View? = null
    var rv: RecyclerView? = null

    /** For the fragment manager only, which re-creates a shown dialog through it. */
    constructor() : this("", "", listOf(), object : DialogListener { override fun onSure(text: String, indices: List<Int>) {} })

    var editText: EditText? = null
    var adapter: TagAdapter? = null
    /**
     * Built once at construction, with one unselected TagBean per data string in the same order.
     * Tag positions therefore match data indices, which the click handler relies on.
     */
    var tagList = ArrayList<TagBean>().apply {
        data.forEach {
            add(TagBean(it, false))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // A dialog the system re-creates (rotation, process restore) has lost the caller's
        // arguments and callbacks, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_publish_comment, container, false)
        initView()
        return rootView
    }

    // 初始化view
    private fun initView() {
        initHeader()
        rootView?.findViewById<TextView>(R.id.dialog_publish_comment_tv)?.text = title
        editText = rootView?.findViewById(R.id.dialog_publish_comment_et)
        editText?.setText(value)
        editText?.hint = "请输入$title"
        rv = rootView?.findViewById(R.id.dialog_publish_comment_rv)

        // column sets the number of tags per grid row, three by default.
        val gridLayoutManager = GridLayoutManager(context, column)
        rv?.layoutManager = gridLayoutManager
        rv?.addItemDecoration(
            SpacesItemDecoration(
                resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary),
                resources.getDimensionPixelSize(R.dimen.margin_horizontal_primary)
            )
        )
        adapter = TagAdapter(tagList).apply {
            setListener(object : Listener {
                override fun onItemClicked(position: Int, isSelectedNow: Boolean) {
                    // Only a selection changes the text. A deselect writes the same text back, so
                    // tags already typed stay.
                    var text = editText!!.text.toString()
                    if (isSelectedNow) {
                        // A comma goes in only when text is already present. For example, "a" plus
                        // tag "b" gives "a,b", and an empty box plus "b" gives just "b".
                        if (!TextUtils.isEmpty(text)) {
                            text += ","
                        }
                        text += this@PublishCommentDialog.data[position]
                    }
                    editText?.setText(text)
                }
            })
        }
        rv?.swapAdapter(adapter, false)
    }

    private fun initHeader() {
        rootView?.findViewById<TextView>(R.id.dialog_tv_title)?.apply {
            text = title
        }
        rootView?.findViewById<TextView>(R.id.dialog_bt_cancel)?.apply {
            setOnClickListener {
                dismiss()
            }
        }
        rootView?.findViewById<TextView>(R.id.dialog_bt_ok)?.apply {
            setOnClickListener {
                if (TextUtils.isEmpty(editText?.text.toString())) {
                    Toast.makeText(this@PublishCommentDialog.context, "相关信息不能为空", Toast.LENGTH_SHORT).show()
                } else {
                    // The dialog closes before the listener runs, so the callback sees it already
                    // dismissed.
                    dismiss()
                    // initView assigns adapter before any tap can happen, so the not-null
                    // assertion holds once the view exists.
                    dialogListener.onSure(editText?.text.toString(), adapter?.getSelected()!!)
                }
            }
        }
    }

    /**
     * Called only from the confirm button, with non-empty text and the indices of the selected
     * tags.
     */
    interface DialogListener {
        fun onSure(text: String, indices: List<Int>)
    }
}

/*
 * Shows a four-row form where the user picks one use-car type, one or more car lengths and one or
 * more car types from tag grids, then saves. Positions 0–2 each bind a title and a TagAdapter
 * built over the matching bean list, checking the tags whose text equals the given selection's
 * title. Position 3 is the save button. The three TagAdapters live in fields shared between binds.
 * The save click reads their selections and passes them to the listener only when all three are
 * non-empty.
 */
package com.fenratix.ui.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenratix.R
import com.fenratix.bean.CarLongBean
import com.fenratix.bean.CarTypeBean
import com.fenratix.bean.UseCarTypeBean
import com.fenratix.ui.person.my_publish.Listener
import com.fenratix.ui.person.my_publish.TagAdapter
import com.fenratix.ui.person.my_publish.TagBean
import com.fenratix.ui.view.SpacesItemDecoration

/**
 * Each selected value is matched to a tag by title, so it must equal the title of exactly one bean
 * in its list.
 */
class CarTypeAdapter(
  private val useCarTypeList: List<UseCarTypeBean>,
  private val carLongList: List<CarLongBean>,
  private val carTypeList: List<CarTypeBean>,
  val listener: CarTypeAdapterListener,
  private val selectedUseCarType: UseCarTypeBean?,
  val selectedCarLongList: List<CarLongBean>?,
  val selectedCarTypeList: List<CarTypeBean>?
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * View type 0 inflates the button layout, and every other type gets the tag-row layout.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
    0 -> {
      val inflate =
        LayoutInflater.from(parent.context).inflate(R.layout.view_button, parent, false)
      ButtonHolder(inflate)
    }
    else -> {
      val inflate =
        LayoutInflater.from(parent.context).inflate(R.layout.view_car_type, parent, false)
      CarTypeHolder(inflate)
    }
  }

  /**
   * The count is fixed: three tag rows followed by the save button.
   */
  override fun getItemCount(): Int = 4

  /**
   * Position 3, the last row, is the button (type 0); positions 0–2 are tag rows (type 1).
   */
  override fun getItemViewType(position: Int): Int = when (position) {
    3 -> 0
    else -> 1
  }

  /**
   * Each is built on the first bind of its row and kept, so a row bound again (after scrolling)
   * keeps the user's choices. A row never bound leaves null, which save treats as empty.
   */
  private var useCarTypeAdapter: TagAdapter? = null
  private var carLongAdapter: TagAdapter? = null
  private var carTypeAdapter: TagAdapter? = null

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    when (position) {
      0 -> {
        holder.itemView.findViewById<TextView>(R.id.view_car_type_tv_title).text = "用车类型"
        val data = ArrayList<TagBean>().apply {
          for (bean in useCarTypeList) {
            add(TagBean(text = bean.title))
          }
        }
        // single throws unless exactly one tag has the selected title, so a title missing from
        // useCarTypeList fails the bind.
        selectedUseCarType?.also { type -> data.single { it.text == type.title }.isChecked = true }
        // On a rebind the existing adapter is kept, so this bind's freshly built data and checked
        // state are discarded. The listener's captured data stays the list from the first bind.
        useCarTypeAdapter = useCarTypeAdapter ?: TagAdapter(data).apply {
          // Single choice: unchecks every tag except the clicked one
          setListener(object : Listener {
            override fun onItemClicked(position: Int, checked: Boolean) {
              for (i in 0 until data.size) {
                if (i != position) {
                  data[i].isChecked = false
                }
              }
              useCarTypeAdapter?.notifyDataSetChanged()
            }
          })
        }
        initRecyclerView(holder.itemView.findViewById(R.id.view_car_type_rv_data), useCarTypeAdapter, holder.itemView.context)
      }
      1 -> {
        holder.itemView.findViewById<TextView>(R.id.view_car_type_tv_title).text = "车长（米，可多选）"
        val data = ArrayList<TagBean>().apply {
          for (bean in carLongList) {
            add(TagBean(text = bean.title))
          }
        }
        // Each preselected length checks its matching tag, and a duplicate entry just checks the
        // same tag again.
        selectedCarLongList?.also { list ->
          list.onEach { type -> data.single { it.text == type.title }.isChecked = true }
        }
        // Unlike row 0, no listener is set here, so this row adds no single-choice clearing.
        carLongAdapter = carLongAdapter ?: TagAdapter(data)
        initRecyclerView(holder.itemView.findViewById(R.id.view_car_type_rv_data), carLongAdapter, holder.itemView.context)
      }
      2 -> {
        holder.itemView.findViewById<TextView>(R.id.view_car_type_tv_title).text = "车型（可多选）"
        val data = ArrayList<TagBean>().apply {
          for (bean in carTypeList) {
            add(TagBean(text = bean.title))
          }
        }
        selectedCarTypeList?.also { list ->
          list.onEach { type -> data.single { it.text == type.title }.isChecked = true }
        }
        carTypeAdapter = carTypeAdapter ?: TagAdapter(data)
        initRecyclerView(holder.itemView.findViewById(R.id.view_car_type_rv_data), carTypeAdapter, holder.itemView.context)
      }
      3 -> {
        val saveBt = holder.itemView.findViewById<Button>(R.id.view_button_bt)
        saveBt.text = "保存"
        saveBt.setOnClickListener {
          // An adapter is still null if its row was never bound, and the check below treats that
          // as empty.
          val userCarType = useCarTypeAdapter?.getSelected()
          val carLongs = carLongAdapter?.getSelected()
          val carTypes = carTypeAdapter?.getSelected()
          // isNullOrEmpty smart-casts the three results to non-null, which lets the onSave call
          // use them directly.
          if (
            userCarType.isNullOrEmpty() || carLongs.isNullOrEmpty() || carTypes.isNullOrEmpty()
          ) {
            Toast.makeText(holder.itemView.context, "相关信息不能位空", Toast.LENGTH_SHORT).show()
            return@setOnClickListener
          }
          // Only the first entry of the use-car selection is passed, which fits the single-choice
          // row.
          listener.onSave(userCarType[0], carLongs, carTypes)
        }
      }
    }
  }

  private fun initRecyclerView(recyclerView: RecyclerView, adapter: TagAdapter?, context: Context) {
    // Each grid shows four tags per row.
    val manager = GridLayoutManager(context, 4)
    recyclerView.layoutManager = manager
    // The guard keeps a reused RecyclerView from gaining one more spacing decoration on every
    // bind.
    if (recyclerView.itemDecorationCount == 0)
      recyclerView.addItemDecoration(SpacesItemDecoration(context.resources.getDimensionPixelSize(R.dimen.margin_10), context.resources.getDimensionPixelSize(R.dimen.margin_10)))
    // Passing false keeps the existing views instead of removing and recycling them before the new
    // adapter takes over.
    recyclerView.swapAdapter(adapter, false)
  }

}

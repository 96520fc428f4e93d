/*
 * Bottom-sheet-style dialog that lists sign channels, each with a name and an optional image. It
 * reports a tapped channel's channel string through the callback registered with
 * setOnChannelSelectedListener. The close icon dismisses the dialog. A row tap only invokes the
 * callback and does not dismiss the dialog itself.
 */
package com.cytavel.userbundle.business.wallet.withhold

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem
import kotlinx.android.synthetic.main.user_dialog_select_sign.*
import kotlinx.android.synthetic.main.user_dialog_select_sign.view.*

class UserSelectSignDialog(
    context: Context,
    var channels: List<SignChannelItem> = emptyList(),
    var title: String? = ""
) : ShareDialog(context) {
    // Null means row taps do nothing.
    private var onChannelSelected: ((String)->Unit)? = null

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.user_dialog_select_sign, null)
        // A null or blank title keeps the text from the layout.
        if (!title.isNullOrBlank())
            rootView.tvTitle.text = title
        // Must come before the channelList and ivClose lookups below, which resolve views from the
        // dialog's content.
        setContentView(rootView)


        channelList.adapter = Adapter()
        channelList.layoutManager = LinearLayoutManager(context)
        channelList.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                setDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.color_f5f5f5)))
            }
        )


        ivClose.setOnClickListener {
            dismiss()
        }
    }

    fun setOnChannelSelectedListener(onChannelSelected: ((String)->Unit)?) { this.onChannelSelected = onChannelSelected }
    fun getOnChannelSelectedListener(): ((String)->Unit)? = onChannelSelected


    inner class Adapter: RecyclerView.Adapter<InnerViewHolder>() {

        /**
         * Reads the channels property on each call, so the list shown is whatever channels holds
         * when the RecyclerView lays out.
         */
        override fun getItemCount(): Int = channels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder =
            InnerViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.user_dialog_item_select_sign_channel, parent, false)
            )



        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.titleView.text = channels[position].name

            val imageUrl = channels[position].image
            // A row with no image URL uses INVISIBLE rather than GONE, so the image slot keeps its
            // space and the titles line up across rows.
            if (!imageUrl.isNullOrEmpty()) {
                holder.imageView.visibility = View.VISIBLE
                Glide.with(holder.itemView.context).load(imageUrl).into(holder.imageView)
            } else
                holder.imageView.visibility = View.INVISIBLE

            holder.itemView.setOnClickListener {
                // Uses the position captured at bind time to pick which channel string is
                // reported.
                onChannelSelected?.invoke(channels[position].channel)
            }

        }
    }

    inner class InnerViewHolder(var rootView: View): RecyclerView.ViewHolder(rootView) {
        var titleView: TextView
        var imageView: ImageView
        var signButton: TextView
        init {
            // Turns recycling off, so each row keeps the holder and click listener it was bound
            // with.
            setIsRecyclable(false)

            titleView = itemView.findViewById(R.id.title)
            imageView = itemView.findViewById(R.id.ivImage)
            signButton = itemView.findViewById(R.id.btnSign)
        }
    }
}

package com.ld.sport.ui.games

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.http.Beans

/** A row's platforms (or a platform's games): image and name, with a HOT mark in hot mode. */
class ThirdGamesHomeChildItemAdapter :
    BaseQuickAdapter<Beans.AmusementGamePlateformListBean, BaseViewHolder>(R.layout.item_third_game) {
    private var hot = false
    private var imgServerUrl = ""

    fun setHot(hot: Boolean) {
        this.hot = hot
    }

    fun setImgServerUrl(url: String) {
        imgServerUrl = url
    }

    override fun convert(holder: BaseViewHolder, item: Beans.AmusementGamePlateformListBean) {
        Glide.with(context).load(imgServerUrl + item.imgUrl)
            .placeholder(R.drawable.icon_game_placeholder).into(holder.getView<ImageView>(R.id.iv))
        holder.setText(R.id.tv_name, item.name)
        holder.getView<View>(R.id.tv_hot).visibility = if (hot) View.VISIBLE else View.GONE
    }
}

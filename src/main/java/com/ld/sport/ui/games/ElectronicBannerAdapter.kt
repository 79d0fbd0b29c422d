package com.ld.sport.ui.games

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ld.sport.R
import com.ld.sport.http.bean.PromotionBean
import com.youth.banner.adapter.BannerAdapter

/** The games home's carousel: one image page per promotion. */
class ElectronicBannerAdapter(private val context: Context, list: List<PromotionBean>) :
    BannerAdapter<PromotionBean, ElectronicBannerAdapter.Holder>(list) {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        return Holder(image)
    }

    override fun onBindView(holder: Holder, data: PromotionBean, position: Int, size: Int) {
        holder.image.contentDescription = data.title
        Glide.with(context).load(data.carouselUrl).placeholder(R.drawable.icon_game_placeholder).into(holder.image)
    }
}

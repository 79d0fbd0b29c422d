package com.ld.sport.ui.preferential.promotions

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.http.bean.MonthWeekBean

/** The sign calendar: each day and its state. */
class MonthVipAdapter : BaseQuickAdapter<MonthWeekBean.MonthCardDTO.SignListDTO, BaseViewHolder>(R.layout.item_record) {
    override fun convert(holder: BaseViewHolder, item: MonthWeekBean.MonthCardDTO.SignListDTO) {
        holder.setText(R.id.tv_1, item.day.toString())
            .setText(R.id.tv_2, context.resources.getStringArray(R.array.sign_state)[item.isSign.toInt() - 1])
    }
}

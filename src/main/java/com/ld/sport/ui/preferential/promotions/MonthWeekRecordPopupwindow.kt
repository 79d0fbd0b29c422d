package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.http.bean.MonthWeekBean
import razerdp.basepopup.BasePopupWindow

/** A card's claims: day, reward and time. */
class MonthWeekRecordPopupwindow(context: Context, records: List<MonthWeekBean.MonthCardDTO.RecordListDTO>) :
    BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_records)
        findViewById<RecyclerView>(R.id.rlv).adapter = object :
            BaseQuickAdapter<MonthWeekBean.MonthCardDTO.RecordListDTO, BaseViewHolder>(R.layout.item_record, records.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: MonthWeekBean.MonthCardDTO.RecordListDTO) {
                holder.setText(R.id.tv_1, item.day.toString()).setText(R.id.tv_2, item.amount).setText(R.id.tv_3, item.createTime)
            }
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}

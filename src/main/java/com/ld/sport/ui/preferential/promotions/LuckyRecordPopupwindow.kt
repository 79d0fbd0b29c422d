package com.ld.sport.ui.preferential.promotions

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.http.bean.LuckyRuleBean
import razerdp.basepopup.BasePopupWindow

/** My draws: time and prize. */
class LuckyRecordPopupwindow(context: Context, records: List<LuckyRuleBean.RecordBean>?) : BasePopupWindow(context) {
    init {
        setContentView(R.layout.popup_records)
        findViewById<RecyclerView>(R.id.rlv).adapter =
            object : BaseQuickAdapter<LuckyRuleBean.RecordBean, BaseViewHolder>(R.layout.item_record, records.orEmpty().toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: LuckyRuleBean.RecordBean) {
                    holder.setText(R.id.tv_1, item.createTime).setText(R.id.tv_2, item.remark)
                }
            }
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}

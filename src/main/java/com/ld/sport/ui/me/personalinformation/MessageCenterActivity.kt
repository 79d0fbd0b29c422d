package com.ld.sport.ui.me.personalinformation

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ld.sport.R
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.InboxBean
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler

/** The notices of the type that the "index" extra names. */
class MessageCenterActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.tv_title).setText(R.string.message_center)
        val adapter = object : BaseQuickAdapter<InboxBean, BaseViewHolder>(R.layout.item_record) {
            override fun convert(holder: BaseViewHolder, item: InboxBean) {
                holder.setText(R.id.tv_1, item.title).setText(R.id.tv_2, item.brief)
            }
        }
        findViewById<RecyclerView>(R.id.rlv).adapter = adapter
        TicketControllerLoader.getInstance().queryMemberNoticeList(intent.getIntExtra("index", 1).toString())
            .subscribe(object : ErrorHandleSubscriber<List<InboxBean>>(RxErrorHandler.newInstance(this)) {
                override fun onNext(t: List<InboxBean>) {
                    adapter.setNewInstance(t.toMutableList())
                }
            })
    }
}

package com.ld.sport.ui.games

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ld.sport.R
import com.ld.sport.http.Beans
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler

/** One platform's games. */
class GameTypeActivity : FragmentActivity() {
    companion object {
        fun startGameTypeActivity(context: Context, bean: Beans.AmusementGamePlateformListBean) {
            context.startActivity(Intent(context, GameTypeActivity::class.java).putExtra("bean", bean))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        val bean = intent.getSerializableExtra("bean") as Beans.AmusementGamePlateformListBean
        findViewById<TextView>(R.id.tv_title).text = bean.name
        val adapter = ThirdGamesHomeChildItemAdapter()
        findViewById<RecyclerView>(R.id.rlv).adapter = adapter
        TicketControllerLoader.getInstance().querySlotHotGame(bean.code)
            .subscribe(object : ErrorHandleSubscriber<List<Beans.AmusementGamePlateformListBean>>(
                RxErrorHandler.newInstance(this)
            ) {
                override fun onNext(t: List<Beans.AmusementGamePlateformListBean>) {
                    adapter.setNewInstance(t.toMutableList())
                }
            })
    }
}

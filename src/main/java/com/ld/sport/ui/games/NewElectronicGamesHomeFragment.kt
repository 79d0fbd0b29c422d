/*
 * Builds a slot-style games home screen with a notice marquee, a promotion carousel with two side
 * cards, a horizontal strip of platform titles, and one horizontally scrolling two-row grid per
 * game menu. onResume starts the network loads, and coin-change, refresh and unhide events start
 * them again. getData fills the title strip and a shared map of background URLs. getOtherData
 * chains a hot-game query into the full game list and hands the menus to initRecycler.
 * imageUrlHost is written by both loaders and must be set before initRecycler builds its adapters.
 * The Disposable fields keep the latest subscription of each request so that it can be replaced or
 * cancelled in onDestroy.
 */
package com.ld.sport.ui.games

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ld.sport.R
import com.ld.sport.config.Constants
import com.ld.sport.http.Beans
import com.ld.sport.http.TicketControllerLoader
import com.ld.sport.http.bean.CoinBean
import com.ld.sport.http.bean.InboxBean
import com.ld.sport.http.bean.PromotionBean
import com.ld.sport.http.core.BaseResponse
import com.ld.sport.http.core.ErrorHandleSubscriber
import com.ld.sport.http.core.RxErrorHandler
import com.ld.sport.http.eventbus.GameRefreshEventMessage
import com.ld.sport.ui.base.BaseCoinDrawerFragment
import com.ld.sport.ui.language.LanguageManager
import com.ld.sport.ui.me.personalinformation.MessageCenterActivity
import com.ld.sport.ui.preferential.promotions.PromotionsKey
import com.ld.sport.ui.utils.SelectCoinUtils
import com.ld.sport.ui.widget.EmptyView
import com.ld.sport.ui.widget.RightChargeCashCoinView
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.disposables.Disposable
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewElectronicGamesHomeFragment : BaseCoinDrawerFragment() {

    /**
     * Left null until onViewCreated runs; initBanner dereferences it with !! and so must only run
     * after that.
     */
    var mBanner: Banner<PromotionBean, ElectronicBannerAdapter>? = null
    private var headView: View? = null
    private var mCommonNavigator: CommonNavigator? = null
    /**
     * Platforms shown in the title strip, with a synthetic "all" entry at index 0 added by
     * getData; the navigator adapter reads its size and entries directly.
     */
    private val dtsList = ArrayList<Beans.AmusementGamePlateformListBean>()
    /**
     * Menus that have at least one platform, with an "all" menu at index 0; getData rebuilds it on
     * each response.
     */
    private val tableList = ArrayList<Beans.AmusementGamePlateformMenuBean>()
    /**
     * Holds the subscription of the game-list request that getOtherData chains after the hot-game
     * query, so that a newer load can dispose it first.
     */
    var dis: Disposable? = null
    var querySlotHotGameDis: Disposable? = null
    private var bannerDis: Disposable? = null
    private var menuDis: Disposable? = null
    /**
     * Server prefix joined to the relative image paths in menu and platform beans; both loaders
     * overwrite it with the server's imgServerUrl.
     */
    private var imageUrlHost = ""

    /**
     * Picks which menu's platforms fill the title strip and is sent to queryGameAllList; a
     * "gameType" argument replaces it in onViewCreated and onHiddenChanged.
     */
    private var gameType = "4"
    /**
     * Sent to both game queries; getGameItemData also caps child counts only while it equals
     * "all".
     */
    private var serviceType = "all"
    /**
     * Key of the last menu set that initRecycler drew, made by joining every platform imgUrl; it
     * starts as "all" so the first call always builds.
     */
    private var cacheStr = "all"

    override fun getLayoutId(): Int {
        return R.layout.fragment_games_new_electronic
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBanner = view.findViewById(R.id.banner)
        // The close button only hides the notice bar; the notice request is not cancelled.
        requireView().findViewById<ImageView>(R.id.iv_close_notice).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.ll_horseracelamp).visibility = View.GONE
        }
        getBannerData()
        getCoinData()
        initNotice(
            requireView().findViewById(R.id.ll_horseracelamp),
            requireView().findViewById(R.id.tv_horseracelamp)
        )
        initMagicIndicator(requireView().findViewById(R.id.magic_indicator_more))


        requireView().findViewById<LinearLayout>(R.id.ll_share).visibility =
            if (Constants.isShareIsShowGame) View.VISIBLE else View.GONE

        // The tag marks the share row as turned off, next to the visibility change above.
        if (!Constants.isShareIsShowGame) {
            requireView().findViewById<LinearLayout>(R.id.ll_share).tag = false
        }
        if (!Constants.isShareIsShowGame) {
            toDownRed()
        }
        // The requests start in onResume, which comes after this method, so a gameType passed as
        // an argument is already in place for the first load.
        if (arguments?.getString("gameType") != null) {
            gameType = arguments?.getString("gameType") ?: "all"
        }

    }

    /**
     * Rebuilds the LinearLayout R.id.ll from scratch, with one titled section per menu and then a
     * footer spacer, or with an EmptyView when the list is empty. The method skips all work when
     * the joined image URLs equal the last ones drawn. For example, an error that is reported
     * twice in a row passes an empty list both times: the first call stores "" and shows the empty
     * view, and the second returns early and leaves that view in place.
     */
    private fun initRecycler(item: List<Beans.AmusementGamePlateformMenuBean>) {
        //图片地址未变化时不重复刷新
        var str = ""
        item.forEach {
            it.plateformList.forEach { game ->
                str += game.imgUrl
            }
        }

        if (cacheStr == str) return else cacheStr = str

        requireView().findViewById<LinearLayout>(R.id.ll).removeAllViews()

        if (item.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll).addView(getEmptyView())
            return
        }


        // Each section gets its own RecyclerView, layout manager, snap helper, listeners and
        // adapter, all bound to this menu's plateformList through the closures below.
        for (d in item) {
            val itemView = LayoutInflater.from(context)
                .inflate(
                    R.layout.item_games_home_type_title_scroll,
                    requireView().findViewById<LinearLayout>(R.id.ll),
                    false
                )
            requireView().findViewById<LinearLayout>(R.id.ll).addView(itemView)


            val iv: ImageView = itemView.findViewById(R.id.iv)
            val tv_last: ImageView = itemView.findViewById(R.id.tv_last)
            val tv_next: ImageView = itemView.findViewById(R.id.tv_next)
            val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
            tvTitle.text = d.name ?: ""
            // Codes outside "1".."8" set no background, so the icon view stays blank.
            when (d.gameType) {
                "1" -> iv.setBackgroundResource(R.drawable.icon_game_sport)
                "2" -> iv.setBackgroundResource(R.drawable.icon_game_people)
                "3" -> iv.setBackgroundResource(R.drawable.icon_game_lottery)
                "4" -> iv.setBackgroundResource(R.drawable.icon_game_tigergame)
                "5" -> iv.setBackgroundResource(R.drawable.icon_game_fishing)
                "6" -> iv.setBackgroundResource(R.drawable.icon_game_poker)
                "7" -> iv.setBackgroundResource(R.drawable.icon_game_esports)
                "8" -> iv.setBackgroundResource(R.drawable.icon_game_blockchainlottery)
            }
            val firstPosition = 0
            // No layout has happened yet, so the first button state uses an assumed last visible
            // index of min(3, size) in place of a measured one.
            val maxSize = Math.min(3, d.plateformList.size)
            val itemCount = d.plateformList.size
            nextButton(firstPosition, maxSize, itemCount, tv_last, tv_next)


            val rlv: RecyclerView = itemView.findViewById(R.id.rlv)
            // Two rows scrolling horizontally once a menu has three or more platforms, and one row
            // for one or two platforms.
            val rlvLayoutManager = GridLayoutManager(
                context,
                if (d.plateformList.size <= 2) 1 else 2,
                RecyclerView.HORIZONTAL,
                false
            )
            rlv.layoutManager = rlvLayoutManager

            // Moving four adapter positions back or forward shifts the view by two columns in the
            // two-row grid, since positions fill each column top to bottom.
            tv_last.setOnClickListener {
                val firstVisiblePosition =
                    (rlv.layoutManager as GridLayoutManager).findFirstVisibleItemPosition()
                rlv.smoothScrollToPosition(firstVisiblePosition - 4)
            }
            tv_next.setOnClickListener {
                val lastVisiblePosition =
                    (rlv.layoutManager as GridLayoutManager).findLastVisibleItemPosition()
                rlv.smoothScrollToPosition(lastVisiblePosition + 4)
            }

            val startSnapHelper = StartSnapHelper()
            startSnapHelper.attachToRecyclerView(rlv)
            // The arrow images are recomputed only when the scroll state changes, such as when a
            // fling or a snap settles, and not on each scrolled pixel.
            rlv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as GridLayoutManager
                    //获得第一个可见view的position，即图片显示到多少个了
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()

                    //获得最后一个可见view的position，即图片显示到多少个了
                    val lastPosition = layoutManager.findLastVisibleItemPosition()

                    val itemCount = d.plateformList.size

                    nextButton(firstPosition, lastPosition, itemCount, tv_last, tv_next)

                }
            })
            // Spacing is set by adapter position. Positions 0 and 1 form the first column and get
            // no left gap, the last two positions get no right gap, and all others get 5dp on each
            // side. For example, with 6 items, positions 0–1, 2–3 and 4–5 get (0,5), (5,5) and
            // (5,0) dp of left and right. Even positions are the top row and get a 10dp top
            // margin, and so does every item when the menu has fewer than two platforms.
            rlv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position: Int = parent.getChildAdapterPosition(view)
                    outRect.bottom =
                        CommonUtil.dip2px(this@NewElectronicGamesHomeFragment.context, 10F)
                    if (position < 2) {
                        outRect.left = 0
                        outRect.right =
                            CommonUtil.dip2px(this@NewElectronicGamesHomeFragment.context, 5F)
                    } else if (position < d.plateformList.size - 2) {
                        outRect.left =
                            CommonUtil.dip2px(this@NewElectronicGamesHomeFragment.context, 5F)
                        outRect.right =
                            CommonUtil.dip2px(this@NewElectronicGamesHomeFragment.context, 5F)
                    } else {
                        outRect.left =
                            CommonUtil.dip2px(this@NewElectronicGamesHomeFragment.context, 5F)
                        outRect.right = 0
                    }
                    if (position % 2 == 0 || d.plateformList.size < 2) {
                        outRect.top =
                            CommonUtil.dip2px(this@NewElectronicGamesHomeFragment.context, 10F);
                    } else {
                        outRect.top = 0;
                    }

                }
            })
            val adapter = ThirdGamesHomeChildItemAdapter()
            // The adapter gets true when the menu has no iconUrl and false otherwise.
            adapter.setHot(d.iconUrl.isNullOrEmpty())
            // This reads imageUrlHost as it stands now, which is why each loader sets the host
            // before calling this method.
            adapter.setImgServerUrl(imageUrlHost)
            rlv.adapter = adapter
            // The adapter is given a copy of the list, so later changes to plateformList do not
            // reach it.
            adapter.setNewInstance(d.plateformList.toMutableList())
        }

        val footView = LayoutInflater.from(context)
            .inflate(
                R.layout.layout_foot_space,
                requireView().findViewById<LinearLayout>(R.id.ll),
                false
            )
        requireView().findViewById<LinearLayout>(R.id.ll).addView(footView)
    }

    /**
     * Chooses the themed (active) or plain arrow images from the visible range. Traced examples:
     * 10 items at the start give (10/4)=2>1, so back is plain and next is themed. A scroll with
     * first=2 and last=5 of 10 lands in the middle branch, and both arrows are themed. At the
     * start, 4 items give an assumed last of 3, which equals itemCount-1, so back is themed and
     * next is plain. At the start, 5 items match no branch, and both arrows are plain.
     */
    private fun nextButton(
        firstPosition: Int,
        lastPosition: Int,
        itemCount: Int,
        tv_last: ImageView,
        tv_next: ImageView
    ) {
        if (firstPosition == 0 && (itemCount / 4) > 1) {
            tv_last.setImageResource(R.drawable.icon_game_last)
            tv_next.setImageResource(R.drawable.icon_game_next_theme)
        } else if (1 <= firstPosition && firstPosition < itemCount - 1 && lastPosition != itemCount - 1) {
            tv_last.setImageResource(R.drawable.icon_game_last_theme)
            tv_next.setImageResource(R.drawable.icon_game_next_theme)
        } else if (lastPosition == itemCount - 1 && (itemCount != 0)) {
            tv_last.setImageResource(R.drawable.icon_game_last_theme)
            tv_next.setImageResource(R.drawable.icon_game_next)
        } else {
            tv_last.setImageResource(R.drawable.icon_game_last)
            tv_next.setImageResource(R.drawable.icon_game_next)
        }
    }


    /**
     * Asks for type "1" member notices, joins their briefs into one scrolling line, and hides the
     * bar on error or when the list is empty.
     */
    private fun initNotice(ll_horseracelamp: LinearLayout, tvHorseracelamp: TextView) {
        TicketControllerLoader.getInstance().queryMemberNoticeList("1").subscribe(object : ErrorHandleSubscriber<List<InboxBean>>(
            RxErrorHandler.newInstance(
                activity
            )
        ) {
            override fun onError(t: Throwable) {
                ll_horseracelamp.visibility = View.GONE
                super.onError(t)
            }

            override fun onNext(baseResponse: List<InboxBean>) {
                if (baseResponse.isNotEmpty()) {
                    var allString = ""
                    for (i in baseResponse.indices) {
                        // A null brief becomes an empty string, but its spacer run is still added
                        // below.
                        var string = baseResponse[i].brief ?: ""
                        if (!TextUtils.isEmpty(string)) {
                            // "\\n" in Kotlin source is a backslash followed by n, so this
                            // replaces that literal two-character text and not a real newline.
                            if (string.contains("\\n")) string = string.replace("\\n", " ")
                            if (string.contains("<br>")) string = string.replace("<br>", " ")
                            if (string.contains("</br>")) string = string.replace("</br>", "")
                        }
                        // The long run of spaces keeps neighbouring notices apart as the text
                        // scrolls.
                        allString += "$string                         "
                    }
                    tvHorseracelamp.setTypeface(Typeface.DEFAULT_BOLD)
                    tvHorseracelamp.setText(allString)
                    // A TextView whose ellipsize mode is marquee scrolls only while it is selected
                    // or focused, so both are set here.
                    tvHorseracelamp.requestFocus()
                    tvHorseracelamp.isSelected = true
                    tvHorseracelamp.setOnClickListener {
                        val intent =
                            Intent(requireActivity(), MessageCenterActivity::class.java)
                        // Index 1 is passed to MessageCenterActivity under the key "index".
                        intent.putExtra("index", 1)
                        startActivity(intent)
                    }
                } else {
                    ll_horseracelamp.visibility = View.GONE
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * 初始化轮播图
     */
    private fun initBanner(dataBeanList: List<PromotionBean>) {
        // A response that arrives after the fragment has detached has no context, so it is dropped
        // here.
        val context = context ?: return
        val adapter = ElectronicBannerAdapter(context, dataBeanList)
        //绑定适配器
        mBanner!!.setAdapter(adapter)
        // A tap hands the tapped PromotionBean to PromotionsKey with the current day or night
        // flag; taps are ignored once the fragment has no activity.
        mBanner!!.setOnBannerListener { data, position ->
            val activity = activity ?: return@setOnBannerListener
            PromotionsKey.handlePromotionsKey(
                data,
                isDay(),
                activity
            )
        }
        mBanner!!.setIndicator(CircleIndicator(context))
        // The selected dot is opaque white, and other dots use a faint, mostly transparent
        // off-white.
        mBanner!!.setIndicatorSelectedColor(Color.parseColor("#ffffff"))
        mBanner!!.setIndicatorNormalColor(Color.parseColor("#30f5f5f5"))
        mBanner!!.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
        mBanner!!.setIndicatorSelectedWidth(20)
        mBanner!!.setIndicatorNormalWidth(20)
        mBanner!!.setIndicatorSpace(10)
        mBanner!!.start()
        if (mBanner!!.adapter is ElectronicBannerAdapter) {
            if (mBanner!!.adapter != null) {
                return
            }
        }
        val adapter1 = ElectronicBannerAdapter(context, dataBeanList)
        mBanner!!.setAdapter(adapter1)
    }

    //初始化头部列表
    //指示器
    private fun initMagicIndicator(mMagicIndicator: MagicIndicator) {
        // The navigator reads dtsList on demand, so this runs once at view creation and getData
        // only calls notifyDataSetChanged after it refills the list.
        mCommonNavigator = CommonNavigator(requireActivity())
        mCommonNavigator!!.setSkimOver(true)
        mCommonNavigator!!.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return dtsList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val customLayout = LayoutInflater.from(context)
                    .inflate(R.layout.layout_game_title_electronic, null)
                commonPagerTitleView.setContentView(customLayout)
                val tvTitle = customLayout.findViewById<TextView>(R.id.tv_title)
                val iv: ImageView = customLayout.findViewById(R.id.iv)
                // Index 0 is always the synthetic "all" entry that getData inserts, and it has no
                // image URL, so it uses a bundled icon.
                if (index == 0) {
                    iv.setImageResource(R.drawable.icon_electronic_all)
                } else {
                    // Day and night modes load different menu images from the same host.
                    if (isDay()) {
                        Glide.with(this@NewElectronicGamesHomeFragment)
                            .load(imageUrlHost + dtsList[index].menuUrl2)
                            .placeholder(R.drawable.icon_game_placeholder)
                            .into(iv)
                    } else {
                        Glide.with(this@NewElectronicGamesHomeFragment)
                            .load(imageUrlHost + dtsList[index].blackMenuUrl2)
                            .placeholder(R.drawable.icon_game_placeholder)
                            .into(iv)
                    }
                }
                tvTitle.text = dtsList[index].name
                // Selection state only toggles the title's selected flag, so the look of selected
                // and deselected titles comes from the layout's state-based resources.
                commonPagerTitleView.onPagerTitleChangeListener =
                    object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            tvTitle.isSelected = true
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            tvTitle.isSelected = false
                        }

                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {
                        }
                    }
                // A tap on a title opens GameTypeActivity for that platform; no page is switched
                // in this fragment.
                commonPagerTitleView.setOnClickListener {
                    GameTypeActivity.startGameTypeActivity(
                        context,
                        dtsList[index]
                    )
                }
                return commonPagerTitleView
            }

            // Returning null means no indicator is drawn under the titles.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        mMagicIndicator.navigator = mCommonNavigator
    }

    private fun getOtherData() {
        // Any hot-game request still running is cancelled first, so only the latest call goes on
        // to the game-list step.
        querySlotHotGameDis?.dispose()
        TicketControllerLoader.getInstance().querySlotHotGame(serviceType).subscribe(object : ErrorHandleSubscriber<List<Beans.AmusementGamePlateformListBean>>(
            RxErrorHandler.newInstance(requireActivity())
        ) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                querySlotHotGameDis = d
            }

            // The hot-game result is only used to order the calls: the full game list is requested
            // after it succeeds.
            override fun onNext(hotData: List<Beans.AmusementGamePlateformListBean>) {
                dis?.dispose()

                TicketControllerLoader.getInstance().queryGameAllList(gameType, serviceType).subscribe(object : ErrorHandleSubscriber<Beans.AmusementGameBean>(
                    RxErrorHandler.newInstance(context)
                ) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        dis = d
                    }

                    override fun onNext(data: Beans.AmusementGameBean) {
                        // The host must be stored before initRecycler runs, because the adapters
                        // created there read imageUrlHost.
                        imageUrlHost = data.imgServerUrl
                        initRecycler(data.menu)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        // An error at this stage or at the hot-game stage clears the sections down
                        // to the empty view, which a tap can reload.
                        initRecycler(ArrayList())
                    }

                    override fun onComplete() {}
                })
            }

            override fun onComplete() {}

            override fun onError(t: Throwable) {
                super.onError(t)
                initRecycler(ArrayList())
            }
        })
    }


    /**
     * Fills three areas from a single response. The top carousel uses list, and the two cards
     * under it use left and right, each in a day or a night image variant. Each area is hidden
     * when its data is missing.
     */
    private fun getBannerData() {
        TicketControllerLoader.getInstance().queryCarouselList()
            .subscribe(object : ErrorHandleSubscriber<BaseResponse<Beans.BannerBean>>(
                RxErrorHandler.newInstance(
                    requireActivity()
                )
            ) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    bannerDis = d
                }

                override fun onNext(t: BaseResponse<Beans.BannerBean>) {
                    val bannerBean = t.data
                    if (bannerBean == null) {
                        requireView().findViewById<Banner<PromotionBean, ElectronicBannerAdapter>>(R.id.banner).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                            View.GONE
                        return
                    }
                    // The two-card row needs both cards; if either one is missing, the whole row
                    // is hidden.
                    if (bannerBean.left != null && bannerBean.right != null) {
                        requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                            View.VISIBLE
                        if (isDay()) {
                            Glide.with(this@NewElectronicGamesHomeFragment)
                                .load(bannerBean.left.carouselUrl)
                                .into(requireView().findViewById(R.id.iv_left))
                            Glide.with(this@NewElectronicGamesHomeFragment)
                                .load(bannerBean.right.carouselUrl)
                                .into(requireView().findViewById(R.id.iv_right))
                        } else {
                            Glide.with(this@NewElectronicGamesHomeFragment)
                                .load(bannerBean.left.nightCarouselUrl)
                                .into(requireView().findViewById(R.id.iv_left))
                            Glide.with(this@NewElectronicGamesHomeFragment)
                                .load(bannerBean.right.nightCarouselUrl)
                                .into(requireView().findViewById(R.id.iv_right))
                        }
                        requireView().findViewById<TextView>(R.id.tv_content_left).text =
                            bannerBean.left.brief ?: ""

                        requireView().findViewById<TextView>(R.id.tv_title_left).text =
                            bannerBean.left.title ?: ""
                        requireView().findViewById<TextView>(R.id.tv_content_right).text =
                            bannerBean.right.brief ?: ""
                        requireView().findViewById<TextView>(R.id.tv_title_right).text =
                            bannerBean.right.title ?: ""
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                            View.GONE
                    }
                    // The carousel is shown and set up only when the list has entries.
                    if (bannerBean.list == null || bannerBean.list
                            .isEmpty()
                    ) {
                        requireView().findViewById<Banner<PromotionBean, ElectronicBannerAdapter>>(R.id.banner).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<Banner<PromotionBean, ElectronicBannerAdapter>>(R.id.banner).visibility =
                            View.VISIBLE
                        initBanner(bannerBean.list)
                    }
                    // The card taps are bound on every response, even when the row was hidden
                    // above.
                    requireView().findViewById<ImageView>(R.id.iv_left).setOnClickListener {
                        val activity = activity ?: return@setOnClickListener
                        PromotionsKey.handlePromotionsKey(
                            bannerBean.left,
                            isDay(),
                            activity
                        )
                    }

                    requireView().findViewById<ImageView>(R.id.iv_right).setOnClickListener {
                        val activity = activity ?: return@setOnClickListener
                        PromotionsKey.handlePromotionsKey(
                            bannerBean.right,
                            isDay(),
                            activity
                        )
                    }
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    requireView().findViewById<Banner<PromotionBean, ElectronicBannerAdapter>>(R.id.banner).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                }

                override fun onComplete() {}
            })
    }

    /**
     * Loads the platform menu. It records each menu's light and dark background URLs in
     * Constants.plateformBgUrlMaps under its gameType, and rebuilds tableList and dtsList. Then it
     * redraws the title strip.
     */
    private fun getData() {
        TicketControllerLoader.getInstance().queryPlatformMenu().subscribe(object : ErrorHandleSubscriber<Beans.AmusementGameBean>(
            RxErrorHandler.newInstance(requireActivity())
        ) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                menuDis = d
            }

            override fun onNext(t: Beans.AmusementGameBean) {
                for (item in t.menu) {
                    // The map is keyed by gameType, so a later menu with the same gameType
                    // replaces an earlier entry.
                    Constants.plateformBgUrlMaps.put(
                        item.gameType,
                        Beans.PlateformBgUrlBean(item.smallLightUrl, item.longLightUrl, item.smallDarkUrl, item.longDarkUrl)
                    )
                }
                imageUrlHost = t.imgServerUrl
                // Only the first menu whose gameType matches the current field supplies the title
                // strip.
                val plateformMenu = t.menu.firstOrNull {
                    it.gameType == gameType
                }

                val menu = t.menu.filter {
                    !it.plateformList.isNullOrEmpty()
                }
                tableList.clear()
                tableList.addAll(menu)
                tableList.add(
                    0, Beans.AmusementGamePlateformMenuBean(
                        LanguageManager.getString(R.string.all),
                        "all", "", arrayListOf()
                    )
                )
                dtsList.clear()
                val dataBeanList = plateformMenu?.plateformList
                // When no menu matches, the strip ends up holding only the "all" entry.
                dtsList.addAll(dataBeanList ?: ArrayList())
                dtsList.add(
                    0, Beans.AmusementGamePlateformListBean(
                        "all", "", "", "", "",
                        "", "", "", LanguageManager.getString(R.string.all), "",
                        "", "", "", "", "",
                        "", "", ""
                    )
                )
                mCommonNavigator?.notifyDataSetChanged()
            }

            override fun onComplete() {}
        })
    }


    /**
     * 将菜单展开为父项与子项列表
     */
    private fun getGameItemData(data: MutableList<Beans.AmusementGamePlateformMenuBean>): ArrayList<MultiItemEntity?> {
        // Flattens menus into a list for a multi-type adapter. Each parent, tagged -95, is
        // followed by child wrappers, tagged -100, that each hold one platform. When serviceType
        // is "all", the number of children is capped at 6 for menus with no iconUrl and at 4 for
        // others. pageSize is the ceiling of platform count over that number. For example, 10
        // platforms with no iconUrl give spanNum 6, pageSize (10+5)/6 = 2, and 6 children.
        val list = ArrayList<MultiItemEntity?>()
        for (i in data.indices) {
            val parentBean = data[i]
            list.add(parentBean)
            parentBean.setItemMultiType(-95)
            var spanNum =
                parentBean.plateformList.size
            val pages = if (parentBean.iconUrl.isNullOrEmpty()) 6 else 4
            if (spanNum > pages && serviceType == "all") {
                spanNum = pages
            }
            // Each menu needs at least one platform here, because spanNum 0 would make this
            // integer division throw.
            parentBean.pageSize = (parentBean.plateformList.size + spanNum - 1) / spanNum
            for (j in 0 until spanNum) {
                val bean = Beans.AmusementGamePlateformMenuBean(
                    "", "", "", arrayListOf(),
                    parentBean.plateformList[j]
                )
                bean.setItemMultiType(-100)
                list.add(bean)
            }
        }
        return list
    }

    private fun getCoinData() {
        SelectCoinUtils.getCoinData(requireActivity()) {
            // The callback may run after the view is gone, so the lookup goes through view?. and
            // not requireView().
            view?.findViewById<RightChargeCashCoinView>(R.id.right_coin)
                ?.setCoinData(it)
        }
    }

    private var isFirst = true
    private var lastTime: Long = 0

    /**
     * The first resume loads the menu and the games and records lastTime for the coin-change
     * check; later resumes reload only the games. Thanks to the cacheStr check, a reload rebuilds
     * the sections only when image URLs have changed.
     */
    override fun onResume() {
        super.onResume()
        if (isFirst) {
            lastTime = System.currentTimeMillis()
            isFirst = false
            getData()
            getOtherData()
        } else {
            getOtherData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun selectCoin(coin: CoinBean) {
        super.selectCoin(coin)
        // lastTime briefly holds the milliseconds since the last stamp. Coin events less than a
        // second apart are ignored, so two events 400 ms apart cause only one reload. The stamp is
        // reset at the end either way.
        lastTime = System.currentTimeMillis() - lastTime
        // Reloads run only while the fragment is visible and resumed and after the first resume,
        // so a coin change made on another screen does not start requests here.
        if (isVisible && isResumed && !isFirst && lastTime > 1000) {
            getData()
            getOtherData()
            val banner =
                view?.findViewById<Banner<PromotionBean, ElectronicBannerAdapter>>(R.id.banner)
            if (banner != null) {
                getBannerData()
            }
        }
        lastTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Showing the fragment again reloads everything when a gameType argument exists; without one,
     * unhiding reloads nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && arguments?.getString("gameType") != null) {
            gameType = arguments?.getString("gameType") ?: "all"
            getData()
            getOtherData()
        }
    }


    /**
     * EventBus calls this on the main thread. The empty view's click also calls it directly,
     * reloading the menu and the games but not the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(coin: GameRefreshEventMessage) {
        getData()
        getOtherData()
    }


    private fun getEmptyView(): View {
        val v = EmptyView(context)
        v.setOnClickListener {
            onRefresh(GameRefreshEventMessage())
        }
        return v
    }


    override fun onDestroy() {
        super.onDestroy()
        // From here on, the @Subscribe methods above get no more events, and the requests whose
        // answers would fill the view are dropped.
        EventBus.getDefault().unregister(this)
        // Each field holds only the latest subscription captured in onSubscribe; the notice
        // request is never stored and so is not cancelled here.
        dis?.dispose()
        querySlotHotGameDis?.dispose()
        bannerDis?.dispose()
        menuDis?.dispose()
    }
}

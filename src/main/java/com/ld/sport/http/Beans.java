package com.ld.sport.http;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.ld.sport.http.bean.PromotionBean;

import java.io.Serializable;
import java.util.List;

/** The games home's beans, as the server sends them. */
public class Beans {

    /** A platform (or one of its games): code is the platform, sent as serviceType; "all" for the all-entry. */
    public static class AmusementGamePlateformListBean implements Serializable {
        public String code, gameType, gameCode, gameId, imgUrl, blackImgUrl, menuUrl, menuUrl2, name,
                blackMenuUrl, blackMenuUrl2, hot, sort, status, url, currency, minAmount, remark;

        public AmusementGamePlateformListBean(String code, String gameType, String gameCode, String gameId,
                                              String imgUrl, String blackImgUrl, String menuUrl, String menuUrl2,
                                              String name, String blackMenuUrl, String blackMenuUrl2, String hot,
                                              String sort, String status, String url, String currency,
                                              String minAmount, String remark) {
            this.code = code;
            this.gameType = gameType;
            this.gameCode = gameCode;
            this.gameId = gameId;
            this.imgUrl = imgUrl;
            this.blackImgUrl = blackImgUrl;
            this.menuUrl = menuUrl;
            this.menuUrl2 = menuUrl2;
            this.name = name;
            this.blackMenuUrl = blackMenuUrl;
            this.blackMenuUrl2 = blackMenuUrl2;
            this.hot = hot;
            this.sort = sort;
            this.status = status;
            this.url = url;
            this.currency = currency;
            this.minAmount = minAmount;
            this.remark = remark;
        }
    }

    /** A game-type menu and its platforms; as a list item, a parent row or a row of one child. */
    public static class AmusementGamePlateformMenuBean implements MultiItemEntity {
        public String name, gameType, iconUrl;
        public String smallLightUrl, longLightUrl, smallDarkUrl, longDarkUrl;
        public List<AmusementGamePlateformListBean> plateformList;
        public AmusementGamePlateformListBean child;
        public int pageSize;
        private int itemType;

        public AmusementGamePlateformMenuBean(String name, String gameType, String iconUrl,
                                              List<AmusementGamePlateformListBean> plateformList) {
            this.name = name;
            this.gameType = gameType;
            this.iconUrl = iconUrl;
            this.plateformList = plateformList;
        }

        public AmusementGamePlateformMenuBean(String name, String gameType, String iconUrl,
                                              List<AmusementGamePlateformListBean> plateformList,
                                              AmusementGamePlateformListBean child) {
            this(name, gameType, iconUrl, plateformList);
            this.child = child;
        }

        public void setItemMultiType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    public static class AmusementGameBean {
        public String imgServerUrl;
        public List<AmusementGamePlateformMenuBean> menu;
    }

    public static class BannerBean {
        public PromotionBean left, right;
        public List<PromotionBean> list;
    }

    public static class PlateformBgUrlBean {
        public String smallLightUrl, longLightUrl, smallDarkUrl, longDarkUrl;

        public PlateformBgUrlBean(String smallLightUrl, String longLightUrl, String smallDarkUrl, String longDarkUrl) {
            this.smallLightUrl = smallLightUrl;
            this.longLightUrl = longLightUrl;
            this.smallDarkUrl = smallDarkUrl;
            this.longDarkUrl = longDarkUrl;
        }
    }
}

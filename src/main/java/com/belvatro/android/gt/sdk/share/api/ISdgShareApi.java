package com.belvatro.android.gt.sdk.share.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Sdg分享API接口类
 * 
 */
public interface ISdgShareApi {

    /**
     * 分享纯文本到本应用内和其他应用
     * 
     * @param _shareText 分享文本
     * @param imagePath 分享图片path
     */
    public abstract void showShareWindow(String _shareText, String imagePath);

    /**
     * 分享文字图片到本应用,推荐应用到个人接口 rtnType=H5 分享到微信及微信朋友圈显示标题，内容分别显示分享标题和副标题 rtnType=Default
     * 分享的标题，内容均显示副标题内容
     * 
     * @param appName 应用标题
     * @param subject 分享微博标题或微信朋友圈标题，若此值不为空则分享内容显示为此标题
     * @param title 分享图标题，或文字
     * @param text 文字内容
     * @param pictureUrl 图片地址 pictureUrl和bitmap 优先使用bitmap
     * @param appType 文字类型 1 普通文字 2 链接
     * @param downUrl 顶部广告地址，若htmlContent不为空，则使用htmlContent
     * @param rtnType 分享内容返回结果类型 H5 : 返回html文字内容显示到微博原创 Default : 默认显示
     */
    public abstract void showShareWindowByRecommandApp(String appName,
            String subject, String title, String text, String pictureUrl,
            int appType, String downUrl, String rtnType);

    /**
     * 分享文字图片到本应用,推荐应用到个人接口 rtnType=H5 分享到微信及微信朋友圈显示标题，内容分别显示分享标题和副标题 rtnType=Default
     * 分享的标题，内容均显示副标题内容
     * 
     * @param appName 应用标题
     * @param subject 分享微博标题或微信朋友圈标题，若此值不为空则分享内容显示为此标题
     * @param title 分享图标题，或文字
     * @param text 文字内容
     * @param pictureUrl 图片地址 pictureUrl和bitmap 优先使用bitmap
     * @param appType 文字类型 1 普通文字 2 链接
     * @param downUrl 顶部广告地址，若htmlContent不为空，则使用htmlContent
     * @param rtnType 分享内容返回结果类型 H5 : 返回html文字内容显示到微博原创 Default : 默认显示
     * @param moreDes weibo更多介绍
     * @param detailUrl 详情url
     */
    public abstract void showShareWindowByRecommandApp(String appName,
            String subject, String title, String text, String pictureUrl,
            int appType, String downUrl, String rtnType, String moreDes,
            String detailUrl);

    /**
     * 分享图片到本应用，推荐应用到个人接口 rtnType=H5 分享到微信及微信朋友圈显示标题，内容分别显示分享标题和副标题 rtnType=Default
     * 分享的标题，内容均显示副标题内容
     * 
     * @param appName 应用标题
     * @param subject 分享微博标题或微信朋友圈标题，若此值不为空则分享内容显示为此标题
     * @param title 分享图标题，或文字
     * @param text 文字内容
     * @param data 本地图片，优先使用本地图片
     * @param downUrl 顶部广告地址，若htmlContent不为空，则使用htmlContent
     * @param rtnType 分享内容返回结果类型 H5 : 返回html文字内容显示到微博原创 Default : 默认显示
     */
    public abstract void showShareWindowByRecommandApp(String appName,
            String subject, String title, String text, String advertUrl,
            byte[] data, String downUrl, String rtnType);

    /**
     * 分享文字图片到本应用,推荐应用到个人接口 rtnType=H5 分享到微信及微信朋友圈显示标题，内容分别显示分享标题和副标题 rtnType=Default
     * 分享的标题，内容均显示副标题内容
     * 
     * @param appName 应用标题
     * @param subject 分享微博标题或微信朋友圈标题，若此值不为空则分享内容显示为此标题
     * @param title 分享图标题，或文字
     * @param text 文字内容
     * @param data 本地图片
     * @param downUrl 顶部广告地址，若htmlContent不为空，则使用htmlContent
     * @param rtnType 分享内容返回结果类型 H5 : 返回html文字内容显示到微博原创 Default : 默认显示
     * @param moreDes weibo更多介绍
     * @param detailUrl 详情url
     */
    public abstract void showShareWindowByRecommandApp(String appName,
            String subject, String title, String text, String advertUrl,
            byte[] data, String downUrl, String rtnType, String moreDes,
            String detailUrl);

    /**
     * 分享当前activity截屏到本应用和其他应用
     * 
     * @param activity 当前activity
     * @param shareText 分享文本
     */
    public abstract void showShareWindowByScreenShot(Activity activity,
            String shareText);

    /**
     * 处理分享返回事件
     */
    public abstract void handleAppIntent(Intent intent,
            HandleAppListener listener);

    /**
     * 分享返回事件监听器
     */
    public interface HandleAppListener {

        /**
         * Same signature as HandShareListener.onShareCallback, so one class can implement both.
         */
        public void onShareCallback(int _code, String _message);

        /**
         * Reports the source of an app-open intent, separate from share results.
         */
        public void onAppCallback(String _fromwho);

    }

    /**
     * Kept apart from HandleAppListener; Share stores one instance for weibo results.
     */
    public interface HandShareListener {
        public void onShareCallback(int _code, String _message);
    }
}

/*
 * Lets the user invite friends by sharing a titled link, a text and the app logo to WeChat chat or
 * WeChat Moments through the Umeng share SDK. Each share button builds a new ShareAction for its
 * platform with the same title, link and image. A single listener reports the outcome of either
 * share as a toast. onActivityResult forwards activity results to UMShareAPI so the SDK receives
 * replies from screens it launched.
 */
package com.tordelia.law.setting.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tordelia.law.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ActivityInvite extends Activity implements View.OnClickListener {



    /**
     * One listener serves both platforms, and each toast starts with the platform name so the user
     * can tell which share ended.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ActivityInvite.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ActivityInvite.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share uses the long toast duration, while success and failure use the
            // short one.
            Toast.makeText(ActivityInvite.this, platform + " 分享取消了", Toast.LENGTH_LONG).show();


        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        findViewById(R.id.dialog_share_weixin).setOnClickListener(this);
        findViewById(R.id.invite_back).setOnClickListener(this);
        findViewById(R.id.dialog_share_weixin_circle).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Ids not listed here, including taps on the layout background, do nothing.
        switch (v.getId()){
            case R.id.invite_back:
                finish();
                break;
            case R.id.dialog_share_weixin:
                // The image comes from a drawable bundled with the app, not from a remote address.
                UMImage img = new UMImage(this, R.drawable.logo_android_lawer_400);
                // Platform and callback are set first, then the content, and share() at the end
                // starts the share with everything in place; the result arrives later through
                // umShareListener.
                new ShareAction(ActivityInvite.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withTitle("样例数码工作室")
                        .withTargetUrl("http://www.sample-studio.example")
                        .withText("样例数码工作室”是一家开发、运营互联网软件产品的科技公司，总部位于中国上海浦东新区，注册资金超过500万。公司自成立以来凭借不断增强的创新能力，为客户提供了“优质的软件产品、高效的技术服务、丰富的数据资源和成熟的解决方案”，并获得行业的一致好评。未来，公司将继续秉承“为顾客创造价值、为员工谋求发展”的核心价值观，应对信息领域趋日新月异的挑战。")
                        .withMedia(img)
                        .share();
                break;
            case R.id.dialog_share_weixin_circle:
                // Same title, link and image as the chat share, but sent to WEIXIN_CIRCLE, the
                // Moments timeline.
                UMImage img1 = new UMImage(this, R.drawable.logo_android_lawer_400);
                new ShareAction(ActivityInvite.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle("样例数码工作室")
                        .withTargetUrl("http://www.sample-studio.example")
                        .withText("“样例数码工作室”是一家开发、运营互联网软件产品的科技公司，总部位于中国上海浦东新区，注册资金超过500万。公司自成立以来凭借不断增强的创新能力，为客户提供了“优质的软件产品、高效的技术服务、丰富的数据资源和成熟的解决方案”，并获得行业的一致好评。未来，公司将继续秉承“为顾客创造价值、为员工谋求发展”的核心价值观，应对信息领域趋日新月异的挑战。")
                        .withMedia(img1)
                        .share();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass runs first, and then the same request code, result code and data are
        // passed to the share SDK.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

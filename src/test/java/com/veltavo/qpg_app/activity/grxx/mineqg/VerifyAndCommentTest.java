/*
 * Robolectric tests for the purchase detail, verification and review screens. The first test walks
 * one unused order through the code dialog, the verified screen and a review with a camera photo,
 * then checks the review and order state the backend stored. The others check that both order
 * detail screens forward productId, and that state 3 hides the verify button.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.post;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class VerifyAndCommentTest {

    @Test
    public void anUnusedPurchaseIsVerifiedThenCommentedWithAPhoto() {
        Backend backend = backend();
        // Granted before any screen exists, so the add-photo tap below can start its camera intent
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13100131000");
        JSONObject charge = post("/app/order/charge.do", "userId", user.getString("id"), "price", "500", "payway", "2");
        backend.orders.paid(charge.getJSONObject("data").getString("orderNo"));
        post("/app/order/order.do", "userId", user.getString("id"), "productId", "1", "payway", "3");

        // Extras built by hand like those the purchases list sends: state 1 for an unused order,
        // with price and productId 1.
        QGDetailsActivity detail = Robolectric.buildActivity(QGDetailsActivity.class, new Intent()
                .putExtra("productName", "小保养套餐（机油+机滤）").putExtra("state", 1).putExtra("money", 298.0)
                .putExtra("productId", 1)).setup().get();
        detail.findViewById(R.id.layout_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ppet)).setText("123456");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(detail.isFinishing());
        Intent verified = nextStarted(detail);
        assertEquals(1, verified.getIntExtra("productId", -1));

        NoUseCompleteVerifiActivity done = Robolectric.buildActivity(NoUseCompleteVerifiActivity.class, verified).setup().get();
        done.findViewById(R.id.tv_comment).performClick();
        ReleaseCommentActivity comment = Robolectric.buildActivity(ReleaseCommentActivity.class, nextStarted(done)).setup().get();
        comment.findViewById(R.id.btn_commit).performClick();
        // Committing with empty text is refused with a toast before any rating or photo is given.
        assertEquals("请输入评论内容", toast());

        comment.findViewById(R.id.iv_add_photo).performClick();
        // The add-photo tap starts an activity for a result; returning RESULT_OK with a 30×30
        // bitmap under "data" feeds the screen a camera thumbnail.
        Intent camera = shadowOf(comment).getNextStartedActivityForResult().intent;
        shadowOf(comment).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        ((RatingBar) comment.findViewById(R.id.rb_star)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_comment)).setText("师傅很专业");
        comment.findViewById(R.id.btn_commit).performClick();
        waitUntil(comment::isFinishing);
        assertEquals(ReleaseCommentSucessActivity.class.getName(), nextStarted(comment).getComponent().getClassName());

        // The stored review holds the rating and the upload URL under baseUrl; index 1 is the one
        // product order after the charge, now in state 2.
        JSONObject review = backend.products.reviews.get(0);
        assertEquals(4, review.getIntValue("reviewStar"));
        assertEquals(backend.baseUrl + "/upload/img1.png", review.getString("reviewImages"));
        assertEquals(2, backend.orders.orders.get(1).getIntValue("state"));
    }

    @Test
    public void orderDetailsPassTheirPurchaseOnToVerifyAndComment() {
        // productId 7 has no order behind it; both detail screens must still pass it on unchanged.
        Intent purchase = new Intent().putExtra("productId", 7);
        NoUseDetailsActivity unused = Robolectric.buildActivity(NoUseDetailsActivity.class, purchase).setup().get();
        unused.findViewById(R.id.rl_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(7, nextStarted(unused).getIntExtra("productId", -1));

        NoCommentDetailsActivity used = Robolectric.buildActivity(NoCommentDetailsActivity.class, purchase).setup().get();
        used.findViewById(R.id.rl_comment).performClick();
        assertEquals(7, nextStarted(used).getIntExtra("productId", -1));
    }

    @Test
    public void aUsedPurchaseHasNothingToVerify() {
        // Only state 3 is given, and that alone must hide the verify button.
        QGDetailsActivity detail = Robolectric.buildActivity(QGDetailsActivity.class,
                new Intent().putExtra("state", 3)).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.layout_btn).getVisibility());
    }
}

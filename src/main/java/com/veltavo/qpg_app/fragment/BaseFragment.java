/*
 * Base for the app's fragments: it keeps the root view a subclass builds, sends GET and POST
 * requests through one shared Volley queue, and turns each reply into calls to hooks that
 * subclasses override. A reply goes through httpOnResponse, which passes the "data" part to
 * httpResponse when "code" is 0 and otherwise passes a parsed FieldErrors to httpError. Network
 * failures go through errorResponseHandler, which shows a toast and then calls httpError with
 * null. Both request kinds share a static session cookie, stored from the first Set-Cookie reply
 * and sent on every later request. The class also drives a loading overlay, the tip panel inside
 * the root view, shadow backgrounds, and permission requests and grants through PermissionUtils.
 */
package com.veltavo.qpg_app.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.FieldErrors;
import com.veltavo.qpg_app.httpStack.OkHttpStack;
import com.veltavo.qpg_app.utils.ConfigUtil;
import com.veltavo.qpg_app.utils.PermissionUtils;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.utils.shadow.ShadowProperty;
import com.veltavo.qpg_app.utils.shadow.ShadowViewDrawable;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Root view returned by onCustomCreateView. httpOnResponse and the setTitleTig methods look up
     * views in it, so they rely on onCreateView having run first.
     */
    public View mRootView;
    /**
     * Spinner animation created in onCreate and shared by startLoading and stopLoading, so
     * startLoading needs onCreate to have run.
     */
    private Animation animation;
    /**
     * Set on the loading overlay while it shows. Returning true consumes every touch, so taps
     * never reach the views under the overlay.
     */
    private View.OnTouchListener loadtouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //加载时屏蔽其他事件
            return true;
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载加载进度动画
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses build their view in onCustomCreateView instead of overriding this method, so
        // the root is always kept in mRootView before it is returned.
        mRootView = onCustomCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    /**
     * Hook each subclass implements to inflate its layout; the view it returns becomes mRootView.
     */
    public abstract View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that comes after the fragment has left its activity would find no activity to
        // show it in, so the fragment's pending requests end here.
        if (MyApplication.mRequestQueue != null) {
            MyApplication.mRequestQueue.cancelAll(this);
        }
    }


    /**
     * 产生一个get请求
     */
    public void httpGetRequest(String url, final int action) {
        // The app key is joined with "?", so url is expected to carry no query of its own.
        url += "?appkey=" + "YOUR_APP_KEY";
        Log.e("url", url);
        // The queue lives in MyApplication and is built with OkHttpStack on first use; later
        // requests from any fragment reuse it.
        if (MyApplication.mRequestQueue == null) {
            MyApplication.mRequestQueue = Volley.newRequestQueue(getActivity(), new OkHttpStack());
        }
        final StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        httpOnResponse(content, action);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // A missing networkResponse means no HTTP status arrived, as with a lost
                        // connection or a timeout. The 0 sent in that case selects the
                        // network-failure toast in errorResponseHandler.
                        int statusCode = 0;
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        errorResponseHandler(statusCode, error, action);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The session cookie saved by parseNetworkResponse is sent back on each request;
                // until the first Set-Cookie arrives there is no Cookie header at all.
                if (!StringUtils.isEmpty(ConfigUtil.sessionId)) {
                    headers.put("Cookie", ConfigUtil.sessionId);
                }
                return headers;
            }

            /**
             * 解析响应，并从Set-Cookie中保存会话id
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> result;
                try {
                    String cookies = response.headers.get("Set-Cookie");
                    // The body is decoded as UTF-8 whatever charset the headers name; the
                    // UnsupportedEncodingException below becomes a ParseError for the error
                    // listener.
                    String jsonString = new String(response.data, "UTF-8");
                    if (!StringUtils.isEmpty(cookies)) {
                        String[] temp = cookies.split(";");
                        // Only the first segment is kept, and only while no session is stored, so
                        // later Set-Cookie replies never replace it. For "SID=ab12; Path=/" the
                        // stored value is "SID=ab12".
                        if (StringUtils.isEmpty(ConfigUtil.sessionId) && !StringUtils.isEmpty(temp[0])) {
                            ConfigUtil.sessionId = temp[0];
                        }
                    }
                    // Cache headers are taken from the reply, so Volley caches this request as the
                    // server's headers direct.
                    result = Response.success(
                            jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                }

                return result;
            }
        };
        // Tagged with this fragment, so that onDestroy can cancel what is still pending.
        stringRequest.setTag(this);
        MyApplication.mRequestQueue.add(stringRequest);
    }

    /**
     * 产生一个post请求
     */
    public void httpPostRequest(String url, final Map<String, String> params, final int action) {
        Log.e("url", url);
        // The key is written into the caller's map, so the map must be mutable and still holds the
        // entry after this call.
        params.put("appkey", "YOUR_APP_KEY");
        Log.e("params", params.toString());


        if (MyApplication.mRequestQueue == null) {
            MyApplication.mRequestQueue = Volley.newRequestQueue(getActivity(), new OkHttpStack());
        }
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        httpOnResponse(content, action);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {

                        int statusCode = 0;
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        errorResponseHandler(statusCode, error, action);

                    }
                }


        ) {
            /***设置参数*/
            @Override
            protected Map<String, String> getParams() {

                // The same map, app key included, is sent as the form body.
                return params;
            }

            /**
             *设置请求头
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same session rule as the GET request: the stored cookie is sent whenever one
                // exists.
                Map<String, String> headers = new HashMap<>();
                if (!StringUtils.isEmpty(ConfigUtil.sessionId)) {
                    headers.put("Cookie", ConfigUtil.sessionId);
                }
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> result;
                try {
                    String cookies = response.headers.get("Set-Cookie");
                    String jsonString = new String(response.data, "UTF-8");
                    if (!StringUtils.isEmpty(cookies)) {
                        String[] temp = cookies.split(";");
                        // As in the GET request, the first session seen is kept and later ones are
                        // ignored.
                        if (StringUtils.isEmpty(ConfigUtil.sessionId) && !StringUtils.isEmpty(temp[0])) {
                            ConfigUtil.sessionId = temp[0];
                        }
                    }
                    result = Response.success(
                            jsonString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                }
                return result;
            }
        };
        stringRequest.setTag(this);

        MyApplication.mRequestQueue.add(stringRequest);
    }

    /**
     * Receives every successful HTTP reply from both request methods, parses the body as a JSON
     * object and branches on its "code" field.
     */
    public void httpOnResponse(String json, int action) {
        Log.e("httpOnResponsejson", json);
        // A reply clears the tip; the page shows it again when the reply is still empty.
        if (mRootView != null && mRootView.findViewById(R.id.rl_tig) != null) {
            mRootView.findViewById(R.id.rl_tig).setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject != null) {
                // A missing or non-integer "code" throws here and lands in the catch below, so
                // neither httpResponse nor httpError runs for such a body.
                if (((int) jsonObject.get("code") == 0)) {
                    // A JSON object or array in "data" reaches httpResponse as its JSON text, a
                    // string or number as its text, and an absent "data" is passed as "".
                    Object dataobj = jsonObject.get("data");
                    if (dataobj instanceof JSONObject) {
                        httpResponse(((JSONObject) dataobj).toJSONString(), action);
                    } else if (dataobj instanceof JSONArray) {
                        httpResponse(((JSONArray) dataobj).toJSONString(), action);
                    } else if (dataobj == null) {
                        httpResponse("", action);
                    } else {
                        httpResponse(dataobj.toString(), action);
                    }
                } else {
                    // Any non-zero code parses the whole body again as FieldErrors, whose msg
                    // httpError shows by default.
                    FieldErrors fieldErrors = JSON.parseObject(json, FieldErrors.class);
                    if (fieldErrors != null) {
                        httpError(fieldErrors, action);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions thrown inside a subclass's httpResponse or httpError also end up here and
            // are only printed.
            e.printStackTrace();
        }
    }

    /***请求结果处理*/
    protected void httpResponse(String json, int action) {

    }

    /**
     * 网络连接失败处理
     */
    public void errorResponseHandler(int errCode, Throwable error, int action) {
        // errCode is 0 when no HTTP status arrived, and otherwise the HTTP status. The 404 case
        // has no break, so 404 and 400 show the same toast.
        switch (errCode) {
            case 0:
                //网络连接失败
                Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                //地址找不到

            case HttpURLConnection.HTTP_BAD_REQUEST:
                //请求参数错误
                Toast.makeText(getActivity(), "未找到请求地址", Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any other status, such as 500, shows the code together with the error's message.
                Toast.makeText(getActivity(), "code = " + errCode + " message = " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Every failure ends with httpError(null, action). The base version does nothing for null,
        // so an override can react to failures of that action as well as to server errors.
        httpError(null, action);
    }


    /**
     * 请求结果错误信息的处理
     */
    protected void httpError(FieldErrors fieldErrors, int action) {
        // Null means a network failure that errorResponseHandler has already toasted, so only
        // server-side errors show their msg here.
        if (fieldErrors != null) {
            Toast.makeText(getActivity(), fieldErrors.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 不走网络的toast
     */
    public void toastMessage(String msg) {
        // Returns early when the fragment is detached or its activity is closing, since both the
        // layout inflater and the display come from the activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sys_toast, null);
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.toast);
            tv.setText(msg);
            Toast toast = new Toast(getActivity().getApplicationContext());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            // 得到屏幕的高度
            int height = display.getHeight();
            // The toast sits a third of the screen height above the bottom; on a screen 1920
            // pixels tall the y offset is 640.
            toast.setGravity(Gravity.BOTTOM, 0, height / 3);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 开始加载动画
     */
    public void startLoading(View view) {

        // The given view must contain loading_layout and loading_img, usually by being mRootView.
        RelativeLayout loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        ImageView loading_img = (ImageView) view.findViewById(R.id.loading_img);
        //显示加载动画
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.setOnTouchListener(loadtouch);
        loading_img.startAnimation(animation);
    }

    /**
     * 加载完毕后，取消动画
     */
    public void stopLoading(View view) {
        RelativeLayout loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        ImageView loading_img = (ImageView) view.findViewById(R.id.loading_img);
        // loadtouch stays attached, but a view that is gone receives no touches, so input reaches
        // the page again.
        loading_layout.setVisibility(View.GONE);
        //隐藏加载动画
        loading_img.clearAnimation();
    }

    /**
     * 影子
     */
    public void thirdShadow(int Position, View tv_btn) {
        // Each case passes its own shadow and background colour pair. Position 2 leaves the
        // background as it is, and any other value, negatives included, gets the default pair.
        switch (Position) {
            case 0:
                setShadowProperty(tv_btn, "#100e4521", "#ffffff");
                break;
            case 1:
                setShadowProperty(tv_btn, "#090e4521", "#60ffffff");
                break;
            case 2:
                break;
            default:
                setShadowProperty(tv_btn, "#060e4521", "#40ffffff");
                break;
        }
    }

    /**
     * 设置阴影属性与背景色
     */
    public void setShadowProperty(View convertView, String ShadowColor, String BgColor) {
        Log.d("Dong", "----->setShadowProperty -----> = ");

        // The vertical offset passes 5 through StringUtils.dip2px, while the radius 6 and the two
        // 10s below are passed unconverted.
        ShadowProperty sp = new ShadowProperty()
                .setShadowColor(Color.parseColor(ShadowColor))
                .setShadowDy(StringUtils.dip2px(getContext(), 5))
                .setShadowRadius(6);
        ShadowViewDrawable svd1 = new ShadowViewDrawable(sp, Color.parseColor(BgColor),
                10, 10);
        // This replaces any background the view had, including one set by an earlier call.
        ViewCompat.setBackground(convertView, svd1);
        ViewCompat.setLayerType(convertView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 判断是否授予权限
     *
     * @return true表示尚未授予该权限
     */
    public boolean isGetPermission(String permission) {
        //android 6.0+ 需要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns true only on Android 6.0 and above when the permission is not yet granted;
            // older versions grant permissions at install time, so they always get false.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permission) == PackageManager.PERMISSION_GRANTED) { //表示有权限了

                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * 调用System camera
     */
    public void showCamera() {
        // Each request method passes a fixed code, and mPermissionGrant switches on the same code;
        // 4 leads to handleShowCamera.
        PermissionUtils.requestPermission(getActivity(), 4, mPermissionGrant);
    }

    /**
     * 获得系统账户集合
     */
    public void getAccounts() {
        // Code 1 only shows a toast when granted and has no hook to override.
        PermissionUtils.requestPermission(getActivity(), 1, mPermissionGrant);
    }

    /**
     * 直接拨打电话
     */
    public void callPhone() {
        // Code 3 likewise only toasts when granted.
        PermissionUtils.requestPermission(getActivity(), 3, mPermissionGrant);
    }

    /**
     * 读取手机状态
     */
    public void readPhoneState() {
        // Code 2 only toasts when granted.
        PermissionUtils.requestPermission(getActivity(), 2, mPermissionGrant);
    }

    /**
     * GPS精确定位
     */
    public void accessFineLocation() {
        // Code 5 leads to handleAccessFineLocation, and 6 below leads to
        // handleAccessCoarseLocation.
        PermissionUtils.requestPermission(getActivity(), 5, mPermissionGrant);
    }

    /**
     * GPS基站模糊定位
     */
    public void accessCoarseLocation() {
        PermissionUtils.requestPermission(getActivity(), 6, mPermissionGrant);
    }

    /**
     * 读取SD卡
     */
    public void readExternalStorage() {
        // Codes 7 and 8 lead to handleReadExternalStorage and handleWriteExternalStorage.
        PermissionUtils.requestPermission(getActivity(), 7, mPermissionGrant);
    }

    /**
     * 写入手机SD卡
     */
    public void writeExternalStorage() {
        PermissionUtils.requestPermission(getActivity(), 8, mPermissionGrant);
    }

    /**
     * 麦克风录音
     */
    public void recordAudio() {
        // Code 0 only toasts when granted.
        PermissionUtils.requestPermission(getActivity(), 0, mPermissionGrant);
    }

    /**
     * Empty hooks a subclass overrides to act once the matching permission is granted.
     */
    public void handleShowCamera() {
    }

    public void handleReadExternalStorage() {
    }

    public void handleAccessCoarseLocation() {
    }

    public void handleAccessFineLocation() {
    }

    public void handleWriteExternalStorage() {
    }

    /**
     * The answers are handed back to PermissionUtils with the same callback, so a grant given in
     * the system dialog can reach mPermissionGrant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //系统授予权限回调方法
        PermissionUtils.requestPermissionsResult(getActivity(),requestCode,permissions,grantResults,mPermissionGrant);
    }

    /**
     * Starts the login screen and finishes the current activity, so pressing back does not return
     * to it.
     */
    public void startLoginActivity() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
        Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
    }

    //获取用户id
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();
        // The user id is the int SPUtil holds under "key", sent as text. The map is a new mutable
        // HashMap, so it can be passed to httpPostRequest, which writes the app key into it.
        params.put("userId", String.valueOf(SPUtil.getInt(getContext(), "key")));

        return params;
    }

    /**
     * 基本错误提示样式
     */
    public void setTitleTig() {
        //基本错误提示样式
        RelativeLayout mRlTig = (RelativeLayout) mRootView.findViewById(R.id.rl_tig);
        // Shows the panel with whatever image and text it currently holds, including any text set
        // earlier by setTitleTigNet or setTitleTigFail.
        mRlTig.setVisibility(View.VISIBLE);
    }

    /**
     * 断网样式
     */
    public void setTitleTigNet() {
        //断网网络提示样式
        RelativeLayout mRlTig = (RelativeLayout) mRootView.findViewById(R.id.rl_tig);
        ImageView iv_img_tig = (ImageView) mRootView.findViewById(R.id.iv_img_tig);
        TextView tv_title_tig = (TextView) mRootView.findViewById(R.id.tv_title_tig);
        TextView tv_body_tig = (TextView) mRootView.findViewById(R.id.tv_body_tig);
        // Like setTitleTigFail, this changes the panel's image and texts in place, and they stay
        // changed for later setTitleTig calls.
        mRlTig.setVisibility(View.VISIBLE);
        iv_img_tig.setImageResource(R.mipmap.img_qs5);
        tv_title_tig.setText("断网了");
        tv_body_tig.setText("网络被外星人抓跑了!");
    }

    /**
     * 数据异常
     */
    public RelativeLayout setTitleTigFail() {
        //网络异常提示样式
        RelativeLayout mRlTig = (RelativeLayout) mRootView.findViewById(R.id.rl_tig);
        ImageView iv_img_tig = (ImageView) mRootView.findViewById(R.id.iv_img_tig);
        TextView tv_title_tig = (TextView) mRootView.findViewById(R.id.tv_title_tig);
        TextView tv_body_tig = (TextView) mRootView.findViewById(R.id.tv_body_tig);
        mRlTig.setVisibility(View.VISIBLE);
        iv_img_tig.setImageResource(R.mipmap.img_qs3);
        tv_title_tig.setText("数据丢了");
        tv_body_tig.setText("加载失败，请点击重试");
        // The panel is returned so the caller can act on taps, as its text asks for a retry.
        return mRlTig;
    }

    //实现接口方法
    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 4:
                    //相机
                    handleShowCamera();
                    break;
                case 1:
                    //获得系统账户集合
                    Toast.makeText(getContext(), "Result Permission Grant CODE_GET_ACCOUNTS",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    //读取手机状态
                    Toast.makeText(getContext(), "Result Permission Grant CODE_READ_PHONE_STATE",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    //直接拨打电话
                    Toast.makeText(getContext(), "Result Permission Grant CODE_CALL_PHONE",
                            Toast.LENGTH_SHORT).show();
                    break;

                case 5:
                    //GPS精确定位
                    handleAccessFineLocation();
                    break;
                case 6:
                    //GPS模糊定位
                    handleAccessCoarseLocation();
                    break;
                case 7:
                    //读取SD卡
                    handleReadExternalStorage();
                    break;
                case 8:
                    //写入SD卡
                    handleWriteExternalStorage();
                    break;
                case 0:
                    //麦克风录音
                    Toast.makeText(getContext(), "Result Permission Grant CODE_RECORD_AUDIO",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Codes outside 0 to 8 are ignored.
                default:
                    break;
            }
        }
    };
}

/*
 * Base for the app's activities: a fixed onCreate order, title-bar helpers, Volley requests that
 * carry a session cookie, loading and notice views, runtime permission routing, multipart image
 * upload, update checks through the system downloader, and Alipay payment. Requests go through
 * addRequest into one queue held in MyApplication. A successful reply is unwrapped by
 * httpOnResponse and passed to the httpResponse or httpError hooks. A transport failure goes to
 * errorResponseHandler, and both paths first close every loading indicator. ConfigUtil.sessionId
 * is shared state: the first Set-Cookie value seen is stored and then sent as the Cookie header on
 * every later request.
 */
package com.veltavo.qpg_app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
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
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.FieldErrors;
import com.veltavo.qpg_app.httpStack.OkHttpStack;
import com.veltavo.qpg_app.utils.ConfigUtil;
import com.veltavo.qpg_app.utils.PermissionUtils;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.utils.shadow.ShadowProperty;
import com.veltavo.qpg_app.utils.shadow.ShadowViewDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定activity的基类，与 BaseFragment 相同的请求、提示、加载与权限处理，外加标题栏、上传图片、
 * 检查更新与支付宝支付。onCreate 依次调用 onCreateCustom、initView、initData。
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Sent as appkey in every GET query, POST parameter map, upload form and update check built in
     * this class.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * 上传图片与检查更新的地址
     */
    public static final String UPLOAD_URL = ConfigUtil.HTTP_URL + "/app/upload.do";
    public static final String VERSION_URL = ConfigUtil.HTTP_URL + "/app/version.do";
    /**
     * Action code passed to errorResponseHandler, and through it to httpError, when a manual
     * update check fails.
     */
    private static final int VERSION_ACTION = -2;

    /**
     * Back button of the title bar. It is null when the layout has no activity_back, so each use
     * checks for null first.
     */
    protected ImageView mActivity_back;
    /**
     * 手动检查更新时为 true，已是最新版本时给出提示
     */
    public boolean isHandUpdateApk = false;

    /**
     * Loaded once in onCreate; startLoading and stopLoading start and clear this same instance on
     * loading_img.
     */
    private Animation animation;
    /**
     * Created on first use by showProgress and then reused; it can't be cancelled by the user and
     * is closed in this class only by stopAllLoading.
     */
    private ProgressDialog progressDialog;
    private View.OnTouchListener loadtouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //加载时屏蔽其他事件
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the animation must exist before a subclass starts loading,
        // onCreateCustom must set the layout before initView looks up views, and initData runs
        // last so every view is bound.
        animation = AnimationUtils.loadAnimation(this, R.anim.loading);
        onCreateCustom(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 子类在这里 setContentView
     */
    protected abstract void onCreateCustom(Bundle savedInstanceState);

    /**
     * 绑定标题栏，返回键默认关闭页面
     */
    protected void initView() {
        // Null when the layout set in onCreateCustom has no activity_back; the button then stays
        // unbound.
        mActivity_back = (ImageView) findViewById(R.id.activity_back);
        if (mActivity_back != null) {
            mActivity_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected abstract void initData();

    /**
     * 显示返回键，不改动已设置的点击事件
     */
    public void setBackShow() {
        if (mActivity_back != null) {
            mActivity_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when the layout has no activity_title view.
     */
    public void setTitile(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.activity_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * @param isBold 标题加粗
     */
    public void setTitile(String title, boolean isBold) {
        setTitile(title);
        TextView tvTitle = (TextView) findViewById(R.id.activity_title);
        if (tvTitle != null) {
            // Fake bold draws a synthetic bold on the current typeface instead of switching to a
            // bold font.
            tvTitle.getPaint().setFakeBoldText(isBold);
        }
    }

    /**
     * 标题栏背景色
     */
    public void setBackground(int colorRes) {
        View titleBar = findViewById(R.id.rl_child);
        if (titleBar != null) {
            // colorRes is a color resource id, not a color value; it is resolved through
            // ContextCompat.getColor.
            titleBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * 完成页：返回键换成关闭图标，点击关闭页面
     */
    public void setFinishTitleImg() {
        ImageView close = (ImageView) findViewById(R.id.activity_back);
        if (close == null) {
            return;
        }
        // Stored so setBackShow and later users of mActivity_back act on the same close button.
        mActivity_back = close;
        close.setImageResource(R.mipmap.nav_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts cls from the given context and then finishes this activity, so the current page
     * leaves the back stack.
     */
    public void forwardIntent(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        finish();
    }

    //region 网络请求

    /**
     * 带 appkey、会话 cookie 的请求；响应体按 UTF-8 解码，并从 Set-Cookie 保存会话 id
     */
    private class SessionRequest extends StringRequest {
        private final Map<String, String> params;
        /**
         * body and contentType stay null for form requests, so Volley encodes params as usual;
         * uploadImg sets both to send a prebuilt multipart body instead.
         */
        private byte[] body;
        private String contentType;

        SessionRequest(int method, String url, Map<String, String> params,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body != null ? body : super.getBody();
        }

        @Override
        public String getBodyContentType() {
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Only the Cookie header is sent, and the map is empty while no session id is held.
            Map<String, String> headers = new HashMap<>();
            if (!StringUtils.isEmpty(ConfigUtil.sessionId)) {
                headers.put("Cookie", ConfigUtil.sessionId);
            }
            return headers;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                String cookies = response.headers.get("Set-Cookie");
                String jsonString = new String(response.data, "UTF-8");
                if (!StringUtils.isEmpty(cookies)) {
                    // Only the part before the first ';' (the name=value pair, without attributes
                    // such as Path) is kept, and only while no id is stored yet, so a later
                    // Set-Cookie never replaces it. Example: "JSESSIONID=abc; Path=/" stores
                    // "JSESSIONID=abc".
                    String[] temp = cookies.split(";");
                    if (StringUtils.isEmpty(ConfigUtil.sessionId) && !StringUtils.isEmpty(temp[0])) {
                        ConfigUtil.sessionId = temp[0];
                    }
                }
                // Cache headers are still parsed, so Volley's normal cache rules apply to these
                // replies.
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * Wraps the request with an error listener that first closes loading, then turns the Volley
     * error into an HTTP status code for errorResponseHandler.
     */
    private void addRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
                            final int action) {
        addRequest(new SessionRequest(method, url, params, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopAllLoading();
                // 0 表示没有收到 HTTP 响应，如超时或无连接
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                errorResponseHandler(statusCode, error, action);
            }
        }));
    }

    private void addRequest(SessionRequest request) {
        // The queue is built on first use and kept in MyApplication, so every activity shares it.
        // It uses the application context, so the queue outlives this activity.
        if (MyApplication.mRequestQueue == null) {
            MyApplication.mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new OkHttpStack());
        }
        MyApplication.mRequestQueue.add(request);
    }

    private Response.Listener<String> responseListener(final int action) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                stopAllLoading();
                // 收到回复时收起提示；页面的数据仍为空时会再显示
                View tig = findViewById(R.id.rl_tig);
                if (tig != null) {
                    tig.setVisibility(View.GONE);
                }
                httpOnResponse(content, action);
            }
        };
    }

    /**
     * 产生一个get请求
     */
    public void httpGetRequest(String url, final int action) {
        // url must not already carry a query string, because appkey is appended after a '?'.
        addRequest(Request.Method.GET, url + "?appkey=" + APP_KEY, null, responseListener(action), action);
    }

    /**
     * 产生一个post请求，参数表会加上 appkey
     */
    public void httpPostRequest(String url, final Map<String, String> params, final int action) {
        // Writes into the caller's map, so params must be non-null and mutable; a null map throws
        // here before any request is queued.
        params.put("appkey", APP_KEY);
        addRequest(Request.Method.POST, url, params, responseListener(action), action);
    }

    /**
     * Expects a reply shaped like {code, data, ...}. With code 0, data is re-serialized to a JSON
     * string, sent as "" when absent or as toString for a plain value, and passed to httpResponse.
     * Any other code parses the whole reply as FieldErrors for httpError. Example:
     * {"code":0,"data":[1,2]} calls httpResponse("[1,2]", action). A malformed reply or missing
     * code is only printed, and neither hook runs.
     */
    public void httpOnResponse(String json, int action) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject != null) {
                if (((int) jsonObject.get("code") == 0)) {
                    Object dataobj = jsonObject.get("data");
                    if (dataobj instanceof JSONObject) {
                        httpResponse(((JSONObject) dataobj).toJSONString(), action);
                    } else if (dataobj instanceof JSONArray) {
                        httpResponse(((JSONArray) dataobj).toJSONString(), action);
                    } else if (dataobj == null) {
                        // Null data still counts as success and reaches the hook as an empty
                        // string.
                        httpResponse("", action);
                    } else {
                        httpResponse(dataobj.toString(), action);
                    }
                } else {
                    FieldErrors fieldErrors = JSON.parseObject(json, FieldErrors.class);
                    if (fieldErrors != null) {
                        httpError(fieldErrors, action);
                    }
                }
            }
        } catch (Exception e) {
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
        // errCode 0 comes from requests that got no HTTP response. 404 and 400 share one message;
        // any other code shows the code and Volley's message. httpError then runs with null, so a
        // page can tell transport failures apart from errors the server reported.
        switch (errCode) {
            case 0:
                //网络连接失败
                Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_BAD_REQUEST:
                Toast.makeText(this, "未找到请求地址", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "code = " + errCode + " message = " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        httpError(null, action);
    }

    /**
     * 请求结果错误信息的处理
     */
    protected void httpError(FieldErrors fieldErrors, int action) {
        // fieldErrors is null after a transport failure, whose toast errorResponseHandler has
        // already shown.
        if (fieldErrors != null) {
            Toast.makeText(this, fieldErrors.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 带当前用户 id 的参数表
     */
    public Map<String, String> getUserIdParams() {
        Map<String, String> params = new HashMap<>();
        // The user id is read as an int under the preference key "key" and sent as a decimal
        // string. The map is new on each call, so callers add fields and pass it to
        // httpPostRequest.
        params.put("userId", String.valueOf(SPUtil.getInt(this, "key")));
        return params;
    }

    //endregion

    //region 提示与加载

    /**
     * 不走网络的toast
     */
    public void toastMessage(String msg) {
        // Skipped once the activity is finishing, so a page that is closing shows no late message.
        if (isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.sys_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast);
        tv.setText(msg);
        Toast toast = new Toast(getApplicationContext());
        Display display = getWindowManager().getDefaultDisplay();
        // The offset from the bottom is a third of the display height; for example, a display 1920
        // px tall gives 640 px.
        toast.setGravity(Gravity.BOTTOM, 0, display.getHeight() / 3);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            // Uses the focused view's window token; with no focused view, nothing is hidden.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 在页面的 loading_layout 上显示加载动画；页面没有该布局时什么也不做
     */
    public void startLoading(Context context) {
        // A context that is not an Activity falls back to this activity when looking for
        // loading_layout.
        Activity activity = context instanceof Activity ? (Activity) context : this;
        RelativeLayout loading_layout = (RelativeLayout) activity.findViewById(R.id.loading_layout);
        if (loading_layout == null) {
            return;
        }
        loading_layout.setVisibility(View.VISIBLE);
        loading_layout.setOnTouchListener(loadtouch);
        // Any layout with loading_layout must also contain loading_img.
        activity.findViewById(R.id.loading_img).startAnimation(animation);
    }

    public void stopLoading(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : this;
        RelativeLayout loading_layout = (RelativeLayout) activity.findViewById(R.id.loading_layout);
        if (loading_layout == null) {
            return;
        }
        loading_layout.setVisibility(View.GONE);
        activity.findViewById(R.id.loading_img).clearAnimation();
    }

    /**
     * 加载数据时的等待框
     */
    public void startBaseLoading() {
        showProgress("加载中...");
    }

    /**
     * 提交资料时的等待框
     */
    public void startUpdateBaseLoading() {
        showProgress("正在提交...");
    }

    private void showProgress(String message) {
        // One dialog serves the whole activity; each call replaces the message, so the last start
        // method called decides the text shown.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * 收到响应或出错时关闭所有加载提示
     */
    private void stopAllLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Also hides the in-layout overlay, so one call closes whichever indicator was shown.
        stopLoading(this);
    }

    /**
     * 基本错误提示样式
     */
    public void setTitleTig() {
        // Requires rl_tig in the layout. responseListener hides it again on the next successful
        // reply.
        findViewById(R.id.rl_tig).setVisibility(View.VISIBLE);
    }

    /**
     * 断网样式
     */
    public void setTitleTigNet() {
        setTig(R.mipmap.img_qs5, "断网了", "网络被外星人抓跑了!");
    }

    /**
     * 数据异常，返回可点击重试的布局
     */
    public RelativeLayout setTitleTigFail() {
        // The caller sets the retry click listener on the returned layout.
        return setTig(R.mipmap.img_qs3, "数据丢了", "加载失败，请点击重试");
    }

    /**
     * Shows the notice panel and fills its image and both texts; all four views must exist in the
     * current layout.
     */
    private RelativeLayout setTig(int imageRes, String title, String body) {
        RelativeLayout mRlTig = (RelativeLayout) findViewById(R.id.rl_tig);
        mRlTig.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_img_tig)).setImageResource(imageRes);
        ((TextView) findViewById(R.id.tv_title_tig)).setText(title);
        ((TextView) findViewById(R.id.tv_body_tig)).setText(body);
        return mRlTig;
    }

    /**
     * 影子
     */
    public void thirdShadow(int Position, View tv_btn) {
        // 0 gives an opaque white background with the strongest shadow, 1 a more see-through one,
        // 2 leaves the view unchanged, and any other value gets the faintest. Colors are
        // #AARRGGBB, so the three shadows are one color at alpha 0x10, 0x09 and 0x06.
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
        // The shadow offset comes from dip2px(this, 5) and the blur radius is 6; the drawable also
        // gets the background color and the values 10, 10.
        ShadowProperty sp = new ShadowProperty()
                .setShadowColor(Color.parseColor(ShadowColor))
                .setShadowDy(StringUtils.dip2px(this, 5))
                .setShadowRadius(6);
        ViewCompat.setBackground(convertView, new ShadowViewDrawable(sp, Color.parseColor(BgColor), 10, 10));
        ViewCompat.setLayerType(convertView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimen by name; an id of 0 means it was not found, and 0 is
        // returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    //endregion

    //region 权限

    /**
     * @return true表示尚未授予该权限
     */
    public boolean isGetPermission(String permission) {
        // Before Android 6.0 (API 23) there are no runtime permissions, so this is always false
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 直接拨打电话
     */
    public void callPhone() {
        // Request codes 3, 4 and 7 must match the cases in mPermissionGrant, which sends a grant
        // to the matching handle hook.
        PermissionUtils.requestPermission(this, 3, mPermissionGrant);
    }

    /**
     * 调用System camera
     */
    public void showCamera() {
        PermissionUtils.requestPermission(this, 4, mPermissionGrant);
    }

    /**
     * 读取SD卡
     */
    public void readExternalStorage() {
        PermissionUtils.requestPermission(this, 7, mPermissionGrant);
    }

    /**
     * Empty hooks for subclasses, run by mPermissionGrant once the matching permission is granted.
     */
    public void handleCallPhone() {
    }

    public void handleShowCamera() {
    }

    public void handleReadExternalStorage() {
    }

    /**
     * Passed to PermissionUtils for both the request and the result; codes other than 3, 4 and 7
     * are ignored.
     */
    public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 3:
                    handleCallPhone();
                    break;
                case 4:
                    handleShowCamera();
                    break;
                case 7:
                    handleReadExternalStorage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 系统授予权限回调；片段经 activity 请求权限，结果也交给它们
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils handles the codes for this activity first; the same result then goes to
        // every fragment, whatever the code.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // The fragment list may hold null entries, and detached or unadded fragments are
                // skipped.
                if (fragment != null && fragment.isAdded() && !fragment.isDetached()) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * 拨打咨询电话
     */
    public void callPhoneConsult(String number) {
        // ACTION_CALL dials without asking the user and needs the CALL_PHONE permission, for
        // example after handleCallPhone runs.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    //endregion

    //region 上传图片

    /**
     * 上传拍照保存的图片 MyApplication.PHOTO_PATH
     */
    public void uploadImg() {
        uploadImg(MyApplication.PHOTO_PATH);
    }

    /**
     * 以 multipart 上传本地图片，成功后把地址交给 getImageUrl
     */
    public void uploadImg(String path) {
        File file = new File(path);
        // The boundary includes the current time in milliseconds, so it changes on every upload.
        String boundary = "----qpg" + System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Body layout: an appkey text part, then a file part with the file's own name and a
            // fixed image/png type, then the raw bytes, then the closing boundary ending in "--".
            // The whole file is read into memory.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"appkey\"\r\n\r\n"
                    + APP_KEY + "\r\n").getBytes("UTF-8"));
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            out.write(Files.readAllBytes(file.toPath()));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // A missing or unreadable file stops here with a toast, and no request is sent.
            toastMessage("图片读取失败");
            return;
        }
        SessionRequest request = new SessionRequest(Request.Method.POST, UPLOAD_URL, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        // The reply is read as {code, data: {url}}; any nonzero code shows the
                        // server's msg.
                        JSONObject json = JSON.parseObject(content);
                        if (json.getIntValue("code") == 0) {
                            getImageUrl(json.getJSONObject("data").getString("url"));
                        } else {
                            toastMessage(json.getString("msg"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toastMessage("图片上传失败");
            }
        });
        // Set after construction; params is null, so this prebuilt body is all that is sent.
        request.body = out.toByteArray();
        request.contentType = "multipart/form-data; boundary=" + boundary;
        // Goes through the shared queue and so gets the session Cookie, but it has its own
        // listeners, so no loading indicator is closed for it.
        addRequest(request);
    }

    /**
     * 图片上传成功的回调
     */
    protected void getImageUrl(String url) {

    }

    //endregion

    //region 检查更新

    /**
     * 向服务器查询最新版本；有新版本时询问是否下载，下载期间 ConfigUtil.IS_DOWNLOAD 为 true。
     * 检查结束后调用 setBtnUpdateClickable。
     */
    public void isUpdateApk() {
        // Uses its own listeners: the reply's code is not checked, and only data.versionCode is
        // compared with the installed versionCode. Automatic checks stay silent; the up-to-date
        // toast and error messages appear only when isHandUpdateApk is set, and the flag is
        // cleared after every outcome.
        addRequest(new SessionRequest(Request.Method.GET, VERSION_URL + "?appkey=" + APP_KEY, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        JSONObject data = JSON.parseObject(content).getJSONObject("data");
                        // Example: installed 12 and server 13 shows the dialog; server 12, or no
                        // data, counts as up to date.
                        if (data != null && data.getIntValue("versionCode") > getVersionCode()) {
                            showUpdateDialog(data.getString("versionName"), data.getString("url"));
                        } else if (isHandUpdateApk) {
                            toastMessage("已是最新版本");
                        }
                        isHandUpdateApk = false;
                        setBtnUpdateClickable();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isHandUpdateApk) {
                    errorResponseHandler(error.networkResponse != null ? error.networkResponse.statusCode : 0,
                            error, VERSION_ACTION);
                }
                isHandUpdateApk = false;
                setBtnUpdateClickable();
            }
        }));
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, this returns 0, so any positive server versionCode
            // then counts as newer.
            return 0;
        }
    }

    private void showUpdateDialog(String versionName, final String url) {
        new AlertDialog.Builder(this)
                .setTitle("发现新版本 v" + versionName)
                .setPositiveButton("立即更新", (dialog, which) -> downloadApk(url))
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 用系统下载器下载安装包，完成后打开安装
     */
    private void downloadApk(String url) {
        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Saved as qpg_app.apk in the app's external files directory; the system notification
        // stays visible after completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationInExternalFilesDir(this, null, "qpg_app.apk")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        final long id = manager.enqueue(request);
        // Set after enqueue; it is cleared only when the receiver below sees this download id
        // complete.
        ConfigUtil.IS_DOWNLOAD = true;
        toastMessage("最新安装包正在下载...");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // DOWNLOAD_COMPLETE is broadcast for every download; other ids are ignored, and
                // the receiver stays registered for its own.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                ConfigUtil.IS_DOWNLOAD = false;
                // Unregisters itself once its own download completes, so each downloadApk call
                // handles one completion.
                context.unregisterReceiver(this);
                // Null when the download did not succeed, and then no installer is opened.
                Uri apk = manager.getUriForDownloadedFile(id);
                if (apk != null) {
                    // NEW_TASK is needed because the context may not be an activity; the read
                    // grant lets the installer open the content URI.
                    context.startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(apk, "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Android 13 (TIRAMISU) and later require an export flag for runtime receivers.
        // Registering on the application context keeps the receiver alive after this activity is
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * 检查更新结束后恢复更新按钮
     */
    public void setBtnUpdateClickable() {
    }

    //endregion

    //region 支付宝

    /**
     * 支付宝支付；orderInfo 是订单串，或是带 orderInfo 的下单回复（整个回复或其中的 data）。
     * 结果 9000 为支付成功。
     */
    public void payV2(String orderInfo) {
        // Worked out on the calling thread, so malformed JSON throws here before the payment
        // starts.
        final String order = orderString(orderInfo);
        // PayTask.payV2 blocks until the user leaves the payment, so it runs on a new thread, and
        // the result is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(BaseActivity.this).payV2(order, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any status other than "9000", including a cancel, shows the
                        // not-completed toast.
                        if ("9000".equals(result.get("resultStatus"))) {
                            onPaySucceed();
                        } else {
                            toastMessage("支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A plain order string is returned unchanged. For JSON, a "data" object is used when present,
     * and its orderInfo is returned. Example: {"code":0,"data":{"orderInfo":"a=1&b=2"}} gives
     * "a=1&b=2"; {"orderInfo":"x"} gives "x". Leading spaces are ignored only for the '{' check.
     */
    private static String orderString(String reply) {
        if (!reply.trim().startsWith("{")) {
            return reply;
        }
        JSONObject json = JSON.parseObject(reply);
        if (json.containsKey("data")) {
            json = json.getJSONObject("data");
        }
        return json.getString("orderInfo");
    }

    /**
     * Runs only after a 9000 result; subclasses override it to continue after payment.
     */
    protected void onPaySucceed() {
        toastMessage("支付成功");
    }

    //endregion
}

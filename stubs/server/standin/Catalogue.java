/*
 * Part of the backend stand-in (see Backend): the banners and articles of the data file, and the car-data API
 * (/car/brand, /car/carlist) that the app calls on another host, answered here from the same file.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Catalogue {

    private final Backend backend;

    Catalogue(Backend backend) {
        this.backend = backend;
    }

    void register() {
        // 首页轮播图：一个 JSON 数组，按 bannerSort 排列
        backend.route("/app/banner.do", req -> {
            List<Object> banners = new ArrayList<>(backend.data("banners"));
            banners.sort(Comparator.comparingInt(banner -> ((JSONObject) banner).getIntValue("bannerSort")));
            return JSON.toJSONString(banners);
        });
        backend.route("/app/article.do", req -> {
            List<Object> articles = new ArrayList<>(backend.data("articles"));
            articles.sort(Comparator.comparing(article -> ((JSONObject) article).getString("articleCreateTime")).reversed());
            return Backend.page(articles, req.page(), Applications.PAGE_SIZE);
        });
        backend.route("/car/brand", req -> {
            JSONArray brands = new JSONArray();
            for (Object brand : backend.data("brands")) {
                JSONObject copy = (JSONObject) ((JSONObject) brand).clone();
                copy.remove("carlist");
                brands.add(copy);
            }
            return brands.isEmpty() ? carApi("201", "没有信息", new JSONArray()) : carApi("0", "ok", brands);
        });
        backend.route("/car/carlist", req -> {
            String brandId = req.get("parentid");
            for (Object brand : backend.data("brands")) {
                if (brandId.equals(((JSONObject) brand).getString("id"))) {
                    return carApi("0", "ok", ((JSONObject) brand).getJSONArray("carlist"));
                }
            }
            return carApi("201", "没有信息", new JSONArray());
        });
    }

    /** The car-data API's envelope. */
    private static String carApi(String status, String msg, Object result) {
        return Backend.record("status", status, "msg", msg, "result", result).toJSONString();
    }
}

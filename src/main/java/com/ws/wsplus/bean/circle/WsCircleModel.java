/*
 * Read-only data holder for one circle post as the comment screens read it. It holds the author's
 * id, nickname and avatar, the text, a goods price, the creation time and the user's collection
 * count and id. Two nested lists carry the pictures (MicroRefImgItem) and the properties
 * (microRefPropertiesItem). Every value is kept as a string, including the price and the count, so
 * any number parsing or formatting is left to callers.
 */
package com.ws.wsplus.bean.circle;

import com.ws.wsplus.bean.MicroRefImgItem;
import com.ws.wsplus.bean.microRefPropertiesItem;
import java.io.Serializable;
import java.util.List;

/** A circle post as the comment screens read it. */
public class WsCircleModel implements Serializable {
    private String id;
    private String user_id;
    private String nickname;
    private String head_img_url;
    private String introduction;
    /**
     * Text, not a number; callers parse it if they need arithmetic.
     */
    private String goods_price;
    private String createtime;
    private String myCollectionCount;
    private String myCollectionId;
    /**
     * Not initialised here; null unless the parsed data supplied pictures.
     */
    private List<MicroRefImgItem> microRefImg;
    private List<microRefPropertiesItem> microRefProperties;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getMyCollectionCount() {
        return myCollectionCount;
    }

    public String getMyCollectionId() {
        return myCollectionId;
    }

    public List<MicroRefImgItem> getMicroRefImg() {
        return microRefImg;
    }

    public List<microRefPropertiesItem> getMicroRefProperties() {
        return microRefProperties;
    }
}

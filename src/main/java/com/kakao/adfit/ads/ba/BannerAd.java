/*
 * Banner ad model that numbers each new instance and checks whether its fields describe a usable
 * HTML banner.
 */
package com.kakao.adfit.ads.ba;

import com.kakao.adfit.ads.c;
import com.kakao.adfit.common.b.q;
import com.kakao.adfit.common.json.Ad;

public class BannerAd
extends Ad {
    private static int idSequence = 0;
    public String content;
    public Integer height;
    public String mimeType;
    public Integer width;

    public BannerAd(Class<?> clazz) {
        super(clazz);
        // each instance gets the next sequential model id
        ++idSequence;
        // Because the increment comes first, the first BannerAd gets modelId 1 and the second gets
        // 2, counted across all instances.
        this.modelId = idSequence;
    }

    /**
     * True only when type is "banner" and mimeType is "text/html" (ignoring case), q.c gives false
     * for type, content and mimeType, and width and height are non-null.
     */
    public boolean isValid() {
        c.a("BannerAd", this.mimeType);
        if (!q.c(this.type)) {
            if (!this.type.equalsIgnoreCase("banner")) {
                return false;
            }
            if (q.c(this.content)) {
                return false;
            }
            if (!q.c(this.mimeType)) {
                if (!this.mimeType.equalsIgnoreCase("text/html")) {
                    return false;
                }
                if (this.width == null) {
                    return false;
                }
                if (this.height == null) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}

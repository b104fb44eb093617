/*
 * A plain holder with no logic. WidgetAdapter uses type both as the view type and to choose how to
 * bind. For a header it sets titeImg directly as a drawable. For a news row it downloads and
 * decodes imgContent and opens urlId with ACTION_VIEW on a tap.
 */
package dpm.ge.iosxsmax;

import android.graphics.drawable.Drawable;

/**
 * One row of the news widget: type 0 is the header (tite, titeImg), type 1 a news item (content
 * as its title, imgContent its picture's address, urlId its page's address).
 */
public class appItemsWidget {

    private String tite;
    private int type;
    private String urlId;
    private Drawable titeImg;
    private String content;
    private String imgContent;

    public String getTite() { return tite; }
    public void setTite(String tite) { this.tite = tite; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public String getUrlId() { return urlId; }
    public void setUrlId(String urlId) { this.urlId = urlId; }

    public Drawable getTiteImg() { return titeImg; }
    public void setTiteImg(Drawable titeImg) { this.titeImg = titeImg; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public String getImgContent() { return imgContent; }
    public void setImgContent(String imgContent) { this.imgContent = imgContent; }
}

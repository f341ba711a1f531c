package cn.pelbeto.maifutong.base.user;

/**
 * A shortcut card of the "My" page: icon, title and the page it opens.
 */
public class MyPageCardBean {

    private final int cardImg;
    private final String cardName;
    private final String cardPath;

    /** type: the card kind (every caller passes 1; nothing reads it). */
    public MyPageCardBean(int type, int cardImg, String cardName, String cardPath) {
        this.cardImg = cardImg;
        this.cardName = cardName;
        this.cardPath = cardPath;
    }

    public int getCardImg() {
        return cardImg;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardPath() {
        return cardPath;
    }
}

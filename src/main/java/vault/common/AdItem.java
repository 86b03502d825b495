package vault.common;

/**
 * One ad placement; its type tells the placement apart.
 */
public class AdItem {

    private final int type;

    public AdItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

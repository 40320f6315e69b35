// Stand-in for badgeview (q.rorbin.badgeview): the badge drawn over a target view.
package q.rorbin.badgeview;

public interface Badge {

    /**
     * Only three setters are declared here; the real Badge interface declares many more.
     */
    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgeText(String badgeText);

    Badge setBadgePadding(float padding, boolean isDpValue);
}

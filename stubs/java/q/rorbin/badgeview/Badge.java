// Stand-in for the q.rorbin badgeview library (Badge), not served by any registry.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View view);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    void hide(boolean animate);
}

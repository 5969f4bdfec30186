/*
 * Stand-in for BadgeView's Badge (q.rorbin.badgeview), a library the Maven registry does not
 * serve. Written from the project's callers: the chained setters of a badge bound to a view.
 */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** 0 hides the badge, a negative number shows a plain dot, above 99 shows "99+". */
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeTextColor(int color);

    Badge setBadgeBackgroundColor(int color);

    /** Gravity inside the target, e.g. Gravity.TOP | Gravity.END. */
    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge stroke(int color, float width, boolean isDpValue);

    Badge bindTarget(View targetView);
}

// Stand-in for the app store's update info: a() available version code, b(type) whether that
// update type is allowed, d() availability (1 no update, 2 update available).
package m3;

public class a_2 {
    private final int availability;
    private final int versionCode;

    a_2(int availability, int versionCode) {
        this.availability = availability;
        this.versionCode = versionCode;
    }

    public int a() {
        return versionCode;
    }

    public boolean b(int updateType) {
        return availability == 2;
    }

    public int d() {
        return availability;
    }
}

// Stand-in for the app store's update options: d(type).a() builds them.
package m3;

public class d_2 {
    final int updateType;

    private d_2(int updateType) {
        this.updateType = updateType;
    }

    public static Builder d(int updateType) {
        return new Builder(updateType);
    }

    public static class Builder {
        private final int updateType;

        Builder(int updateType) {
            this.updateType = updateType;
        }

        public d_2 a() {
            return new d_2(updateType);
        }
    }
}

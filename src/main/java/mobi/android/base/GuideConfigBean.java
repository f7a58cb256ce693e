package mobi.android.base;

import java.util.Objects;

/**
 * The cached guide config: file_ver is the version of the last config received, sent back with
 * the next config request.
 */
public class GuideConfigBean {
    public String file_ver;

    /**
     * An app update notice; two notices for the same package and version are the same one.
     */
    public static class UpdateInfo {
        public String pkg;
        public int versionCode;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof UpdateInfo)) {
                return false;
            }
            UpdateInfo other = (UpdateInfo) o;
            return versionCode == other.versionCode && Objects.equals(pkg, other.pkg);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pkg, versionCode);
        }
    }
}

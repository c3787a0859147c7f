package common.security.codec;

/**
 * Stands in for the app's hidden string decoder (LockManager.getAdminPassword decodes the stored
 * admin password with it). The decoder and its key material are not part of this build: every call
 * stops here.
 */
public final class SecretCodec {

    private SecretCodec() {
    }

    public static String decode(long seed, String encoded) {
        throw new UnsupportedOperationException("the hidden string decoder is not in this build");
    }
}

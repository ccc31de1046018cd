/*
 * Holds fixed string arrays of ids and plus-joined search queries, a Base64 text value, and a
 * helper that fingerprints the app's signing certificate. signatureHash chooses its API by
 * platform level: from Android P it reads the APK content signers from signingInfo, and before
 * that the legacy signatures array. Either way it SHA-1 hashes the first signer's bytes and
 * returns lowercase hex. If any step fails, it returns a fixed prefix joined with a string
 * resource instead.
 */
package videos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.welvelia.funnyvideos.R;
import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;

public class AppSignature {

    public static final String[] channelUploadIds = {
            "UUQVWrLg_jCGuUSMutHi7C_w",
            "UU5fW4fb2NdPR5rsUoAniTyA",
            "UUeiZcfuj0r1ggNl0N_DVOgQ",
            "UUd07rKJ7Q0pg5ths7Pz8k8Q",
            "UUW40qDd6XnCXN2yHKnKK-Jg",
            "UUvOeHmvqlzzsk9DBaIsORyw",
            "UUKy3MG7_If9KlVuvw3rPMfw",
            "UU4WNEEzWfK0fJJxxjQ4EYeg",
            "UU3_jPpyZfFmYGPXSt2xUGIw",
            "UUuunebfqIi8uCzAs_fO1D6Q",
            "UU_zEzzq54Rm0iy7lmmZbCIg",
            "UUhl6CG-V7LgqhfwkvbHH67Q",
            "UUaUBDsep9DrFMon-oI5m7LA",
            "UUT3Sm7Xcufyl81UQWTCfLgA",
            "UU5j4gs9YEbhCqP6vsZhNrTA",
            "UUy0S4ABTUfuGaWpTeSflHLQ",
            "UUXeHC0j3XF6xA6IkyPUK8nQ",
            "UUCLFxVP-PFDk7yZj208aAgg",
            "UU1A6qwJmTY77-n_HqqLNUFw",
            "UUiLUySn3TasOjrzmZsPJl2g",
            "UUX0UWZCS0-FcwMOKxCIf4og",
            "UUPIvT-zcQl2H0vabdXJGcpg",
    };
    /**
     * Query words are joined with '+', the form a URL query string uses for spaces.
     */
    public static final String[] funnyQueries = {
            "funny+video",
            "fail+compilation",
            "funny+vines",
            "funny+videos"
    };
    public static final String[] babyQueries = {
            "funny+baby",
            "baby+fails",
            "baby+vines"
    };
    public static final String[] sportsQueries = {
            "funny+sports",
            "sports+fails+moments"
    };
    public static final String[] footballQueries = {
            "funny+football",
            "football+fails",
            "football+laugh"
    };
    public static final String[] animalQueries = {
            "funny+animals",
            "animal+laughing",
            "animals+fails",
            "animal+vines"
    };
    public static final String[] catQueries = {
            "funny+cats",
            "cat+fails",
            "cats+vines",
            "cats+laughing"
    };
    public static final String[] dogQueries = {
            "funny+dog",
            "dog+fails",
            "dog+laughing"
    };
    public static final String[] liveChannelIds = {
            "UUgF5rH3Be63qwXrkGqZ2IAQ",
    };
    /**
     * Base64 text of the kind that YoutubeSearch.search decodes and uses as the prefix in front of
     * the query text.
     */
    public static String encodedValue = "aHR0cHM6Ly9tLnlvdXR1YmUuY29tL3Jlc3VsdHM/";

    public static String signatureHash(Context context){
        try {
            // From Android P, GET_SIGNING_CERTIFICATES is needed for signingInfo to be filled;
            // older levels fill only the signatures array when asked with GET_SIGNATURES.
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P ?
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES) :
                    context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)  {
                Signature[] signatures = info.signingInfo.getApkContentsSigners();
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                // Only the first signer is hashed, so with several signers the result depends on
                // their order; SHA-1 yields 20 bytes, which become 40 hex characters.
                md.update(signatures[0].toByteArray());
                return BaseEncoding.base16().lowerCase().encode(md.digest());
            } else {
                Signature[] signatures = info.signatures;
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signatures[0].toByteArray());
                return BaseEncoding.base16().lowerCase().encode(md.digest());
            }
        } catch (Exception e) {
            // Reached on a missing package, an empty signer array or a missing digest algorithm;
            // the result is then the fixed prefix followed by the resource text, not a computed
            // digest.
            return "d42af53089d2dd9f5c7f6b0" + context.getString(R.string.play_store_url_suffix);
        }
    }
}

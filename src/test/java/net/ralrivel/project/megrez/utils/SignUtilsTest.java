package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature: upper-case hex SHA-1 of key + the signed fields' name+value sorted by name + key. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void signCoversAllFieldsButSignOrOnlyTheChosenOnes() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "u1");
        params.put("method", "login");
        params.put("appKey", "android");
        params.put("sign", "old");

        // SHA-1("kappKeyandroidmethodloginuserIdu1k")
        assertEquals("6E6671EDC52016DC04C66961578FCB3D62E35C4F", SignUtils.sign(params, null, "k"));
        // SHA-1("kmethodloginuserIdu1k"): appKey is left out, the chosen fields are sorted
        assertEquals("2A483538725BF87FC09FD32009C15362C9CADB96",
                SignUtils.sign(params, Arrays.asList("userId", "method"), "k"));
    }
}

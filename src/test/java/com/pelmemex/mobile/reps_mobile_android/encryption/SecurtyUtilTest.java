package com.pelmemex.mobile.reps_mobile_android.encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The DES encryption of the legacy requests: what one side encrypts, the other decrypts with the same key. */
@RunWith(RobolectricTestRunner.class)
public class SecurtyUtilTest {

    @Test
    public void desRoundTripWithTheSameKeyOnly() {
        String secret = SecurtyUtil.encryptData("examSystem", "{\"name\":\"管理员\"}");
        assertNotEquals("{\"name\":\"管理员\"}", secret);
        assertEquals("{\"name\":\"管理员\"}", SecurtyUtil.decryptData("examSystem", secret));
        assertNotEquals("{\"name\":\"管理员\"}", SecurtyUtil.decryptData("otherKey", secret));
    }
}

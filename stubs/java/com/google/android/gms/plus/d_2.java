// Stand-in for Google+ (obfuscated com.google.android.gms.plus.d_2, Plus): nobody is signed in unless a test's own call to setSignedInUser sets a user.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.s;

public final class d_2 {
    /** Plus.API */
    public static final Object c = new Object();
    /** Plus.SCOPE_PLUS_LOGIN */
    public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
    /** Plus.PeopleApi */
    public static final People g = new People();
    /** Plus.AccountApi */
    public static final Account h = new Account();

    private static com.google.android.gms.plus.a.a.a_2 person;
    private static String email;

    /** Signs a user in (name, photo URL, profile URL, e-mail) or out (all null). */
    public static synchronized void setSignedInUser(String name, String imageUrl, String profileUrl, String accountEmail) {
        person = name == null ? null : new com.google.android.gms.plus.a.a.a_2(name, imageUrl, profileUrl);
        email = accountEmail;
    }

    public static synchronized com.google.android.gms.plus.a.a.a_2 signedInPerson() {
        return person;
    }

    public static final class People {
        /** getCurrentPerson: the signed-in user of a connected client, else null. */
        public com.google.android.gms.plus.a.a.a_2 a(g client) {
            return client instanceof s && client.c() ? signedInPerson() : null;
        }
    }

    public static final class Account {
        /** getAccountName: the signed-in user's e-mail of a connected client, else null. */
        public String a(g client) {
            synchronized (d_2.class) {
                return client instanceof s && client.c() && person != null ? email : null;
            }
        }
    }
}

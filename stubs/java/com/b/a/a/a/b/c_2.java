// Adapter onto the real Universal Image Loader 1.9.5: Md5FileNameGenerator under its obfuscated name.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c_2 extends Md5FileNameGenerator {
}

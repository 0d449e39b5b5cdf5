// Adapter onto the real Universal Image Loader 1.9.5: HashCodeFileNameGenerator under its obfuscated name.
package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b_2 extends HashCodeFileNameGenerator {
}

package com.WelreNex.postitial.core;

import java.util.LinkedList;

/**
 * Serializes a linked list to a byte array for file storage/retrieval. Uses a
 * string representation.
 *
 */
public final class LongListSerializer implements TwoWayConverter<LinkedList<Long>, byte[]> {

    /**
     * Parses comma-separated ids; for example, the bytes of "3,7,12" give [3, 7, 12].
     */
    @Override
    public final LinkedList<Long> convert(final byte[] object) {
        /*
         * We are aware of two possible inputs: the empty list, and a list of at
         * least one element.
         */
        LinkedList<Long> list;
        // Null, zero-length and whitespace-only input all produce a new empty list.
        if (object != null && object.length != 0) {
            // Decoded with the platform default charset, which matches the encoding used by
            // reverse.
            String listString = new String(object);
            String[] strElements;

            if (listString.trim().equals("")) {
                list = new LinkedList<Long>();
            } else {
                // Elements are not trimmed, so " 7" or an empty element like that in "3,,7" throws
                // NumberFormatException from parseLong.
                strElements = listString.split(",");
                list = new LinkedList<Long>();
                for (String element : strElements) {
                    // TODO Trusting that this won't break
                    list.add(Long.parseLong(element));
                }
            }
        } else {
            list = new LinkedList<Long>();
        }
        return list;
    }

    @Override
    public final byte[] reverse(final LinkedList<Long> object) {
        /*
         * The LinkedList is comma delimited.
         */
        String listString = ListJoiner.join(object, ",");
        // Encoded with the platform default charset, which matches the decoding in convert.
        return listString.getBytes();
    }
}

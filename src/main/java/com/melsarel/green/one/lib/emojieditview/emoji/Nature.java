/*
 * A fixed, ordered table of Emojicon values in two labelled groups, Animal and Plants, built once
 * when the class is first initialized. The table is created through Emojicon's two factory methods
 * and is read through the static DATA field.
 */
package com.melsarel.green.one.lib.emojieditview.emoji;

/**
 * Holds only the static table. There are no instance members.
 */
public class Nature {
    /**
     * There are 64 entries under Animal and 52 under Plants, 116 in all, kept in the listed order.
     * Values above 0xFFFF go through fromCodePoint with an int, because a Java char cannot hold
     * them. The few single-char values use fromChar with char literals. The reference is final,
     * but the array elements can still be reassigned by any caller. An exception thrown by a
     * factory call would surface as an ExceptionInInitializerError on first use of the class.
     */
    public static final Emojicon[] DATA = {
            // Animal
            Emojicon.fromCodePoint(0x1F436), Emojicon.fromCodePoint(0x1F43A),
            Emojicon.fromCodePoint(0x1F431), Emojicon.fromCodePoint(0x1F42D),
            Emojicon.fromCodePoint(0x1F439), Emojicon.fromCodePoint(0x1F430),
            Emojicon.fromCodePoint(0x1F438), Emojicon.fromCodePoint(0x1F42F),
            Emojicon.fromCodePoint(0x1F428), Emojicon.fromCodePoint(0x1F43B),
            Emojicon.fromCodePoint(0x1F437), Emojicon.fromCodePoint(0x1F43D),
            Emojicon.fromCodePoint(0x1F42E), Emojicon.fromCodePoint(0x1F417),
            Emojicon.fromCodePoint(0x1F435), Emojicon.fromCodePoint(0x1F412),
            Emojicon.fromCodePoint(0x1F434), Emojicon.fromCodePoint(0x1F411),
            Emojicon.fromCodePoint(0x1F418), Emojicon.fromCodePoint(0x1F43C),
            Emojicon.fromCodePoint(0x1F427), Emojicon.fromCodePoint(0x1F426),
            Emojicon.fromCodePoint(0x1F424), Emojicon.fromCodePoint(0x1F425),
            Emojicon.fromCodePoint(0x1F423), Emojicon.fromCodePoint(0x1F414),
            Emojicon.fromCodePoint(0x1F40D), Emojicon.fromCodePoint(0x1F422),
            Emojicon.fromCodePoint(0x1F41B), Emojicon.fromCodePoint(0x1F41D),
            Emojicon.fromCodePoint(0x1F41C), Emojicon.fromCodePoint(0x1F41E),
            Emojicon.fromCodePoint(0x1F40C), Emojicon.fromCodePoint(0x1F419),
            Emojicon.fromCodePoint(0x1F41A), Emojicon.fromCodePoint(0x1F420),
            Emojicon.fromCodePoint(0x1F41F), Emojicon.fromCodePoint(0x1F42C),
            Emojicon.fromCodePoint(0x1F433), Emojicon.fromCodePoint(0x1F40B),
            Emojicon.fromCodePoint(0x1F404), Emojicon.fromCodePoint(0x1F40F),
            Emojicon.fromCodePoint(0x1F400), Emojicon.fromCodePoint(0x1F403),
            Emojicon.fromCodePoint(0x1F405), Emojicon.fromCodePoint(0x1F407),
            Emojicon.fromCodePoint(0x1F409), Emojicon.fromCodePoint(0x1F40E),
            Emojicon.fromCodePoint(0x1F410), Emojicon.fromCodePoint(0x1F413),
            Emojicon.fromCodePoint(0x1F415), Emojicon.fromCodePoint(0x1F416),
            Emojicon.fromCodePoint(0x1F401), Emojicon.fromCodePoint(0x1F402),
            Emojicon.fromCodePoint(0x1F432), Emojicon.fromCodePoint(0x1F421),
            Emojicon.fromCodePoint(0x1F40A), Emojicon.fromCodePoint(0x1F42B),
            Emojicon.fromCodePoint(0x1F42A), Emojicon.fromCodePoint(0x1F406),
            Emojicon.fromCodePoint(0x1F408), Emojicon.fromCodePoint(0x1F429),
            Emojicon.fromCodePoint(0x1F43E), Emojicon.fromCodePoint(0x1F490),

            // Plants
            Emojicon.fromCodePoint(0x1F338), Emojicon.fromCodePoint(0x1F337),
            Emojicon.fromCodePoint(0x1F340), Emojicon.fromCodePoint(0x1F339),
            Emojicon.fromCodePoint(0x1F33B), Emojicon.fromCodePoint(0x1F33A),
            Emojicon.fromCodePoint(0x1F341), Emojicon.fromCodePoint(0x1F343),
            Emojicon.fromCodePoint(0x1F342), Emojicon.fromCodePoint(0x1F33F),
            Emojicon.fromCodePoint(0x1F33E), Emojicon.fromCodePoint(0x1F344),
            Emojicon.fromCodePoint(0x1F335), Emojicon.fromCodePoint(0x1F334),
            Emojicon.fromCodePoint(0x1F332), Emojicon.fromCodePoint(0x1F333),
            Emojicon.fromCodePoint(0x1F330), Emojicon.fromCodePoint(0x1F331),
            Emojicon.fromCodePoint(0x1F33C), Emojicon.fromCodePoint(0x1F310),
            Emojicon.fromCodePoint(0x1F31E), Emojicon.fromCodePoint(0x1F31D),
            Emojicon.fromCodePoint(0x1F31A), Emojicon.fromCodePoint(0x1F311),
            Emojicon.fromCodePoint(0x1F312), Emojicon.fromCodePoint(0x1F313),
            Emojicon.fromCodePoint(0x1F314), Emojicon.fromCodePoint(0x1F315),
            Emojicon.fromCodePoint(0x1F316), Emojicon.fromCodePoint(0x1F317),
            Emojicon.fromCodePoint(0x1F318), Emojicon.fromCodePoint(0x1F31C),
            Emojicon.fromCodePoint(0x1F31B), Emojicon.fromCodePoint(0x1F319),
            Emojicon.fromCodePoint(0x1F30D), Emojicon.fromCodePoint(0x1F30E),
            Emojicon.fromCodePoint(0x1F30F), Emojicon.fromCodePoint(0x1F30B),
            Emojicon.fromCodePoint(0x1F30C), Emojicon.fromCodePoint(0x1F320),
            Emojicon.fromChar('\u2B50'), Emojicon.fromChar('\u2600'),
            Emojicon.fromChar('\u26C5'), Emojicon.fromChar('\u2601'),
            Emojicon.fromChar('\u26A1'), Emojicon.fromChar('\u2614'),
            Emojicon.fromChar('\u2744'),Emojicon.fromChar('\u26C4'),
            Emojicon.fromCodePoint(0x1F300), Emojicon.fromCodePoint(0x1F301),
            Emojicon.fromCodePoint(0x1F308), Emojicon.fromCodePoint(0x1F30A)

    };
}

/*
 * Supplies the barcode formats for two decode modes. One is product codes; the other is all
 * one-dimensional codes, which are the product codes plus five industrial ones.
 */
package com.dorvizo.zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The barcode formats read by each decode mode of {@link DecodeThread}.
 */
public final class BarcodeFormatSets {

    private BarcodeFormatSets() {
    }

    // 商品码
    public static Collection<BarcodeFormat> productFormats() {
        return EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    }

    // 一维码：商品码加工业码
    public static Collection<BarcodeFormat> oneDFormats() {
        // Each call builds a new EnumSet, so a caller may change the result without affecting
        // later calls.
        EnumSet<BarcodeFormat> formats = EnumSet.copyOf(productFormats());
        formats.addAll(EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        return formats;
    }

}

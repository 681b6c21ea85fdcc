/*
 * Turns byte arrays into hex text for logging and into unsigned integers read in either byte
 * order, converts between timestamps, dates and date strings, maps numeric status and reason codes
 * to localized resource strings, and parses a built-in JSON table of field descriptors into row
 * maps. Every method is static, and the only shared state is the hex digit table and the JSON
 * string. byteArrayToHexString and appendHex are the common core that printEsl and both printHex
 * overloads call. The date helpers chain stringToLong through stringToDate to dateToLong, so a
 * parse failure reaches the caller as 0 rather than as an exception.
 */
package com.mobile.util;

import android.content.Context;
import android.util.Log;

import com.mobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class StringUtils {
    /**
     * Lookup table indexed by a nibble value from 0 to 15 that yields the uppercase digit;
     * appendHex depends on it holding exactly sixteen entries in this order.
     */
    private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Writes every byte as two uppercase digits joined by '-', so {0x1A, 0x02} gives "1A-02", logs
     * the text under "TAG" and also returns it. An empty array yields and logs "".
     */
    public static String printEsl(byte[] bytes){
        int length = bytes.length;
        String esl = byteArrayToHexString(bytes, 0, length, '-',"");
        Log.i("TAG",esl);
        return esl;
    }

    /**
     * Builds uppercase hex with no separator and an optional leading "0x": {0x0F, (byte)0xA0} with
     * isPrefix true gives "0x0FA0". A null or empty array returns null even when a prefix was
     * requested.
     */
    public static String bytesToHexString(byte[] src, boolean isPrefix) {
        StringBuilder stringBuilder = new StringBuilder();
        if (isPrefix) stringBuilder.append("0x");
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The >>> shift works on the byte after it is widened to int with sign extension, so
            // the 0x0F mask is what keeps the high nibble in 0..15; (byte)0xA0 becomes 0xFFFFFFA0,
            // and shifting then masking leaves 0xA.
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            // Character.forDigit returns lowercase letters for 10..15, so each digit is
            // upper-cased before it is appended.
            buffer[0] = Character.toUpperCase(buffer[0]);
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
            buffer[1] = Character.toUpperCase(buffer[1]);
            // Each two-character pair is also written to standard output as the loop goes.
            System.out.println(buffer);
            stringBuilder.append(buffer);
        }
        return stringBuilder.toString();
    }

    /**
     * Walks from the last byte to the first, so the output reverses the byte order and uses
     * lowercase digits separated by spaces: {0x21, 0x0A} gives "0a 21". An empty array gives "".
     */
    public static String getHex(byte[] raw) {
        StringBuilder hex = new StringBuilder();
        for(int i = raw.length-1;i>=0;i--){
            // Masking with 0xFF makes the byte unsigned, so (byte)0xFF prints as "ff" and not as a
            // sign-extended "ffffffff".
            int num = raw[i]&0xFF;
            // Integer.toHexString drops leading zeros, so values 0 to 15 get a '0' pad to keep
            // every byte two characters wide.
            if(num<=0x0F){
                hex.append('0');
            }
            hex.append(Integer.toHexString(num)); //这种0x21 转成21
            // Index 0 is written last, so testing i > 0 puts a space between bytes but none at the
            // end.
            if(i>0) hex.append(" ");
        }
        return hex.toString();
    }

    /**
     * Logs the bytes as comma-separated uppercase pairs under the tag "TAG", so {0x01, 0x02} logs
     * "01,02".
     */
    public static void printHex(byte[] xModem) {
        int len = xModem.length;
        String s = byteArrayToHexString(xModem, 0, len, ',',"");
        Log.i("TAG",s);
    }
    /**
     * Same formatting as the single-argument overload, with "====" and msg appended after the hex;
     * a null tag falls back to "XModem".
     */
    public static void printHex(byte[] xModem, String msg,String tag) {
        int len = xModem.length;
        String s = byteArrayToHexString(xModem, 0, len, ',',"");
        String name;
        if (tag != null){
            name = tag;
        }else {
            name = "XModem";
        }
        Log.i(name, s+"===="+msg);
    }

    // start表示起始位置，len表示从起始位置开始算，多少个數据需要合并成字符串。
    public static String    byteArrayToHexString(byte[] array, int start, int len, char delim,String pre) {
        // The capacity len * 3 covers two digits plus one delimiter per byte when pre is empty,
        // and a longer pre only makes the builder grow. start + len must stay within the array or
        // indexing throws, and len 0 returns "". With {0x01, (byte)0xFF}, start 0, len 2, ',' and
        // "0x" the result is "0x01,0xFF", because pre goes before each byte and delim only between
        // bytes.
        StringBuilder sb = new StringBuilder(len * 3);
        for (int i = 0; i < len; ++i) {
            sb.append(pre);
            appendHex(sb, array[start + i]);
            if (i < len - 1) {
                sb.append(delim);
            }
        }
        return sb.toString();
    }
    /**
     * The arithmetic >> sign-extends negative bytes, so both nibbles are masked before they index
     * HEX_DIGITS; (byte)0xFF gives indexes 15 and 15 and appends "FF".
     */
    public static void appendHex(StringBuilder sb, byte b) {
        sb.append(HEX_DIGITS[(b >> 4) & 0x0F]);
        sb.append(HEX_DIGITS[(b & 0x0f)]);
    }

    /*
     * 递增多字节
     */
    public static long getDec(byte[] payload0) {
        // Reads the bytes as an unsigned little-endian number, with the first byte least
        // significant: {0x01, 0x02} gives 1*1 + 2*256 = 513. An empty array gives 0.
        long num0 = 0;
        long i = 1;

        for (int cur = 0; cur < payload0.length; cur++) {
            long num = (payload0[cur]&0xFF);
            num0 += num * i;
            // The place value multiplies by 256 for each byte; after eight bytes it reaches 2^64,
            // which wraps to 0 in long arithmetic, so bytes past the eighth add nothing. With
            // exactly eight bytes and a top byte of 0x80 or more, the result comes out negative.
            i *= 256;
        }
        return num0;
    }

    /*
     * 递减多字节（reversed）
     */
    public static long getReversed(byte[] payload0){
        long num0=0;
        long i;
        int cur ;
        // Place value i starts at 1 while cur starts at the last index, so the final byte takes
        // weight 1 and each earlier byte takes 256 times the weight of the one after it.
        for(i=1, cur = payload0.length -1;cur>=0;cur--){
            long num = (payload0[cur]&0xFF);
            num0 += num * i;
            i *= 256;
        }
        return num0;
    }

    /**
     * Parses shopwebMap again on every call and copies the namefield, sn, en and zh strings of
     * each object into a new HashMap, keeping array order. A missing key or malformed text makes
     * the org.json calls throw, and the declared throws Exception passes that to the caller.
     */
    public static ArrayList<HashMap<String, String>> getShopwebMap() throws Exception {
        JSONArray rawData=new JSONArray(shopwebMap);
        ArrayList<HashMap<String,String>> myData= new ArrayList<>();
        for(int i=0;i<rawData.length();i++){
            HashMap<String,String> row = new HashMap<String, String>();
            row.put("namefield",rawData.getJSONObject(i).getString("namefield"));
            row.put("sn",rawData.getJSONObject(i).getString("sn"));
            row.put("en",rawData.getJSONObject(i).getString("en"));
            row.put("zh",rawData.getJSONObject(i).getString("zh"));
            myData.add(row);
        }
        return myData;
    }

    /**
     * JSON array of objects whose fields namefield, en, sn and zh are all strings, including sn.
     * The field is public and not final, so assigning it changes what the next getShopwebMap call
     * returns.
     */
    public static String shopwebMap = "[{\"namefield\":\"id\",\"en\":\"Goods ID\",\"sn\":\"200\",\"zh\":\"商品标识\"},{\"namefield\":\"customer_store_code\",\"en\":\"Store Id\",\"sn\":\"201\",\"zh\":\"门店号\"},{\"namefield\":\"sku\",\"en\":\"SKU\",\"sn\":\"202\",\"zh\":\"商品编号\"},{\"namefield\":\"fresh_item_code\",\"en\":\"Fresh Item Code\",\"sn\":\"203\",\"zh\":\"生鲜商品码\"},{\"namefield\":\"item_name\",\"en\":\"Name\",\"sn\":\"204\",\"zh\":\"商品名称\"},{\"namefield\":\"item_short_name\",\"en\":\"Short name\",\"sn\":\"205\",\"zh\":\"商品简称\"},{\"namefield\":\"ean\",\"en\":\"EAN\",\"sn\":\"206\",\"zh\":\"商品条码\"},{\"namefield\":\"item_status\",\"en\":\"Status\",\"sn\":\"207\",\"zh\":\"商品状态\"},{\"namefield\":\"brand\",\"en\":\"Brand\",\"sn\":\"208\",\"zh\":\"品牌\"},{\"namefield\":\"unit\",\"en\":\"Unit\",\"sn\":\"209\",\"zh\":\"单位\"},{\"namefield\":\"sale_mode\",\"en\":\"Sale Mode\",\"sn\":\"210\",\"zh\":\"销售方式\"},{\"namefield\":\"place_of_origin\",\"en\":\"Place of Origin\",\"sn\":\"211\",\"zh\":\"产地\"},{\"namefield\":\"specification\",\"en\":\"Spec\",\"sn\":\"212\",\"zh\":\"规格\"},{\"namefield\":\"qr_code\",\"en\":\"QR Code\",\"sn\":\"213\",\"zh\":\"二维码\"},{\"namefield\":\"pack_size\",\"en\":\"Pack Size\",\"sn\":\"214\",\"zh\":\"箱规\"},{\"namefield\":\"grade\",\"en\":\"Grade\",\"sn\":\"215\",\"zh\":\"等级\"},{\"namefield\":\"description\",\"en\":\"Description\",\"sn\":\"216\",\"zh\":\"描述\"},{\"namefield\":\"level1_category_code\",\"en\":\"Level1 Category Code\",\"sn\":\"217\",\"zh\":\"一级分类编号\"},{\"namefield\":\"level1_category_name\",\"en\":\"Level1 Category Name\",\"sn\":\"218\",\"zh\":\"一级分类名称\"},{\"namefield\":\"level2_category_code\",\"en\":\"Level2 Category Code\",\"sn\":\"219\",\"zh\":\"二级分类编号\"},{\"namefield\":\"level2_category_name\",\"en\":\"Level2 Category Name\",\"sn\":\"220\",\"zh\":\"二级分类名称\"},{\"namefield\":\"level3_category_code\",\"en\":\"Level3 Category Code\",\"sn\":\"221\",\"zh\":\"三级分类编号\"},{\"namefield\":\"level3_category_name\",\"en\":\"Level3 Category Name\",\"sn\":\"222\",\"zh\":\"三级分类名称\"},{\"namefield\":\"level4_category_code\",\"en\":\"Level4 Category Code\",\"sn\":\"223\",\"zh\":\"四级分类编号\"},{\"namefield\":\"level4_category_name\",\"en\":\"Level4 Category Name\",\"sn\":\"224\",\"zh\":\"四级分类名称\"},{\"namefield\":\"level5_category_code\",\"en\":\"Level5 Category Code\",\"sn\":\"225\",\"zh\":\"五级分类编号\"},{\"namefield\":\"level5_category_name\",\"en\":\"Level5 Category Name\",\"sn\":\"226\",\"zh\":\"五级分类名称\"},{\"namefield\":\"supervised_by\",\"en\":\"Supervised by\",\"sn\":\"227\",\"zh\":\"监制单位\"},{\"namefield\":\"supervision_hotline\",\"en\":\"Hotline\",\"sn\":\"228\",\"zh\":\"监督电话\"},{\"namefield\":\"pricing_staff\",\"en\":\"Pricing Staff\",\"sn\":\"229\",\"zh\":\"计价员\"},{\"namefield\":\"price1\",\"en\":\"Price1\",\"sn\":\"230\",\"zh\":\"价格1\"},{\"namefield\":\"price1_description\",\"en\":\"Price1 Description\",\"sn\":\"231\",\"zh\":\"价格1描述\"},{\"namefield\":\"price2\",\"en\":\"Price2\",\"sn\":\"232\",\"zh\":\"价格2\"},{\"namefield\":\"price2_description\",\"en\":\"Price2 Description\",\"sn\":\"233\",\"zh\":\"价格2描述\"},{\"namefield\":\"price3\",\"en\":\"Price3\",\"sn\":\"234\",\"zh\":\"价格3\"},{\"namefield\":\"price3Description\",\"en\":\"Price3 Description\",\"sn\":\"235\",\"zh\":\"价格3描述\"},{\"namefield\":\"price4\",\"en\":\"Price4\",\"sn\":\"236\",\"zh\":\"价格4\"},{\"namefield\":\"price4Description\",\"en\":\"Price4 Description\",\"sn\":\"237\",\"zh\":\"价格4描述\"},{\"namefield\":\"price5\",\"en\":\"Price5\",\"sn\":\"238\",\"zh\":\"价格5\"},{\"namefield\":\"price5Description\",\"en\":\"Price5 Description\",\"sn\":\"239\",\"zh\":\"价格5描述\"},{\"namefield\":\"price6\",\"en\":\"Price6\",\"sn\":\"240\",\"zh\":\"价格6\"},{\"namefield\":\"price6Description\",\"en\":\"Price6 Description\",\"sn\":\"241\",\"zh\":\"价格6描述\"},{\"namefield\":\"promo_date_from\",\"en\":\"Promo Time from\",\"sn\":\"242\",\"zh\":\"促销开始时间\"},{\"namefield\":\"promo_date_to\",\"en\":\"Promo Time to\",\"sn\":\"243\",\"zh\":\"促销结束时间\"},{\"namefield\":\"promo_time_from\",\"en\":\"Promo Time from\",\"sn\":\"244\",\"zh\":\"促销开始时段\"},{\"namefield\":\"promo_time_to\",\"en\":\"Promo Period from\",\"sn\":\"245\",\"zh\":\"促销结束时段\"},{\"namefield\":\"vip_date_to\",\"en\":\"Vip Time from\",\"sn\":\"246\",\"zh\":\"会员促销开始时间\"},{\"namefield\":\"vip_date_to\",\"en\":\"Vip Time to\",\"sn\":\"247\",\"zh\":\"会员促销结束时间\"},{\"namefield\":\"vip_time_from\",\"en\":\"Vip Period from\",\"sn\":\"248\",\"zh\":\"会员促销开始时段\"},{\"namefield\":\"vip_time_to\",\"en\":\"Vip Period to\",\"sn\":\"249\",\"zh\":\"会员促销结束时段\"},{\"namefield\":\"promo_reason\",\"en\":\"Promo Reason\",\"sn\":\"250\",\"zh\":\"促销原因\"},{\"namefield\":\"promo_flag\",\"en\":\"Promo Flag\",\"sn\":\"251\",\"zh\":\"促销标识\"},{\"namefield\":\"inventory\",\"en\":\"Inventory\",\"sn\":\"252\",\"zh\":\"库存\"},{\"namefield\":\"safety_stock\",\"en\":\"Safety Stock\",\"sn\":\"253\",\"zh\":\"安全库存\"},{\"namefield\":\"dms\",\"en\":\"DMS\",\"sn\":\"254\",\"zh\":\"日均销售数量\"},{\"namefield\":\"today_sales_qty\",\"en\":\"Today Sales Qty\",\"sn\":\"255\",\"zh\":\"当日销售数量\"},{\"namefield\":\"cumulated_sales_qty\",\"en\":\"Cumulated Sales Qty\",\"sn\":\"256\",\"zh\":\"累计销售数量\"},{\"namefield\":\"shelf_qty\",\"en\":\"Shelf Qty\",\"sn\":\"257\",\"zh\":\"陈列量\"},{\"namefield\":\"shelf_code\",\"en\":\"Shelf Code\",\"sn\":\"258\",\"zh\":\"货架编号\"},{\"namefield\":\"shelf_tier\",\"en\":\"Shelf Tier\",\"sn\":\"259\",\"zh\":\"货架层\"},{\"namefield\":\"shelf_column\",\"en\":\"Shelf Column\",\"sn\":\"260\",\"zh\":\"货架列\"},{\"namefield\":\"display_location\",\"en\":\"Display Location\",\"sn\":\"261\",\"zh\":\"摆放位置\"},{\"namefield\":\"supplier_code\",\"en\":\"Supplier Code\",\"sn\":\"262\",\"zh\":\"供应商编号\"},{\"namefield\":\"supplier_name\",\"en\":\"Supplier\",\"sn\":\"263\",\"zh\":\"供应商名称\"},{\"namefield\":\"on_order_qty\",\"en\":\"On Order Qty\",\"sn\":\"264\",\"zh\":\"在途订单数量\"},{\"namefield\":\"expiry_date\",\"en\":\"Expiry Date\",\"sn\":\"265\",\"zh\":\"过期日\"},{\"namefield\":\"storage_life\",\"en\":\"Storage Life\",\"sn\":\"266\",\"zh\":\"保质期限\"},{\"namefield\":\"shelf_life\",\"en\":\"Shelf Life\",\"sn\":\"267\",\"zh\":\"已上架时间\"},{\"namefield\":\"ingredient_table\",\"en\":\"Ingredient Table\",\"sn\":\"268\",\"zh\":\"配料表\"},{\"namefield\":\"manufacturer\",\"en\":\"Manufacturer\",\"sn\":\"269\",\"zh\":\"生产商名称\"},{\"namefield\":\"manufacturer_address\",\"en\":\"Manufacturer Address\",\"sn\":\"270\",\"zh\":\"生产商地址\"},{\"namefield\":\"member_points\",\"en\":\"Member Points\",\"sn\":\"271\",\"zh\":\"会员积分\"},{\"namefield\":\"rsrv_txt1\",\"en\":\"Reserved Field 1(Text)\",\"sn\":\"272\",\"zh\":\"保留字段1_文本\"},{\"namefield\":\"rsrv_txt2\",\"en\":\"Reserved Field 2(Text)\",\"sn\":\"273\",\"zh\":\"保留字段2_文本\"},{\"namefield\":\"rsrv_txt3\",\"en\":\"Reserved Field 3(Text)\",\"sn\":\"274\",\"zh\":\"保留字段3_文本\"},{\"namefield\":\"rsrv_txt4\",\"en\":\"Reserved Field 4(Text)\",\"sn\":\"275\",\"zh\":\"保留字段4_文本\"},{\"namefield\":\"rsrv_txt5\",\"en\":\"Reserved Field 5(Text)\",\"sn\":\"276\",\"zh\":\"保留字段5_文本\"},{\"namefield\":\"rsrv_dec1\",\"en\":\"Reserved Field 1(Decimal)\",\"sn\":\"277\",\"zh\":\"保留字段1_小数\"},{\"namefield\":\"rsrv_dec2\",\"en\":\"Reserved Field 2(Decimal)\",\"sn\":\"278\",\"zh\":\"保留字段2_小数\"},{\"namefield\":\"rsrv_dec3\",\"en\":\"Reserved Field 3(Decimal)\",\"sn\":\"279\",\"zh\":\"保留字段3_小数\"},{\"namefield\":\"rsrv_dec4\",\"en\":\"Reserved Field 4(Decimal)\",\"sn\":\"280\",\"zh\":\"保留字段4_小数\"},{\"namefield\":\"rsrv_dec5\",\"en\":\"Reserved Field 5(Decimal)\",\"sn\":\"281\",\"zh\":\"保留字段5_小数\"},{\"namefield\":\"rsrv_int1\",\"en\":\"Reserved Field 1(Integer)\",\"sn\":\"282\",\"zh\":\"保留字段1_整数\"},{\"namefield\":\"rsrv_int2\",\"en\":\"Reserved Field 2(Integer)\",\"sn\":\"283\",\"zh\":\"保留字段2_整数\"},{\"namefield\":\"rsrv_int3\",\"en\":\"Reserved Field 3(Integer)\",\"sn\":\"284\",\"zh\":\"保留字段3_整数\"},{\"namefield\":\"rsrv_int4\",\"en\":\"Reserved Field 4(Integer)\",\"sn\":\"285\",\"zh\":\"保留字段4_整数\"},{\"namefield\":\"rsrv_int5\",\"en\":\"Reserved Field 5(Integer)\",\"sn\":\"286\",\"zh\":\"保留字段5_整数\"},{\"namefield\":\"rsrv_blob\",\"en\":\"Reserved Field (Blob)\",\"sn\":\"287\",\"zh\":\"保留字段_长文本\"},{\"namefield\":\"others\",\"en\":\"Others\",\"sn\":\"288\",\"zh\":\"其他\"},{\"namefield\":\"create_date\",\"en\":\"Creation time\",\"sn\":\"289\",\"zh\":\"创建时间\"}]";

    /**
     * Treats l as epoch milliseconds and formats it as "yyyy-MM-dd HH:mm:ss" in the default time
     * zone and locale. A new SimpleDateFormat is built on each call, so no formatter instance is
     * shared between threads.
     */
    public static String getDate2String(long l) {
        Date d = new Date(l);
        String  aa = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(d);
        return aa;
    }

    /**
     * Resolves each listed code to its own string resource through the given Context. Any code not
     * listed takes the default branch and gets the same text as -1.
     */
    public static String eslUpdateStatus(Context context, int updateStatus){
        String value = "";
        switch (updateStatus){
            case -2 : value = context.getString(R.string.esl_update_status_inactivated);break;
            case -1 : value = context.getString(R.string.esl_update_status_activation);  break;
            case 0  : value = context.getString(R.string.esl_update_status_0 );  break;
            case 1  : value = context.getString(R.string.esl_update_status_1 );  break;
            case 2  : value = context.getString(R.string.esl_update_status_2);  break;
            case 10 : value = context.getString(R.string.esl_update_status_10);  break;
            case 601 : value = context.getString(R.string.esl_update_status_601);  break;
            case 900 : value = context.getString(R.string.esl_update_status_900);  break;
            case 901 : value = context.getString(R.string.esl_update_status_901);  break;
            case 200 : value = context.getString(R.string.esl_update_status_200);  break;
            case 201 : value = context.getString(R.string.esl_update_status_201);  break;
            case 202 : value = context.getString(R.string.esl_update_status_202);  break;
            case 203 : value = context.getString(R.string.esl_update_status_203);  break;
            case 204 : value = context.getString(R.string.esl_update_status_204);  break;
            case 205 : value = context.getString(R.string.esl_update_status_205);  break;
            case 206 : value = context.getString(R.string.esl_update_status_206);  break;
            case 207 : value = context.getString(R.string.esl_update_status_207);  break;
            default : value = context.getString(R.string.esl_update_status_activation); break;
        }
        return value;
    }

    public static String eslUpdateReason(Context context, int updateReasonCode){
        String value = "";
        // This switch has no default branch, so a code not listed leaves value as "" and an empty
        // string is returned.
        switch (updateReasonCode){
            case 1: value = context.getString(R.string.reasone_1);break;
            case 2: value = context.getString(R.string.reasone_2);break;
            case 3: value = context.getString(R.string.reasone_3);break;
            case 4: value = context.getString(R.string.reasone_4);break;
            case 5: value = context.getString(R.string.reasone_5);break;
            case 11: value = context.getString(R.string.reasone_11);break;
            case 12: value = context.getString(R.string.reasone_12);break;
            case 13: value = context.getString(R.string.reasone_13);break;
            case 14: value = context.getString(R.string.reasone_14);break;
            case 15: value = context.getString(R.string.reasone_15);break;
            case 21: value = context.getString(R.string.reasone_21);break;
            case 22: value = context.getString(R.string.reasone_22);break;
            case 23: value = context.getString(R.string.reasone_23);break;
            case 24: value = context.getString(R.string.reasone_24);break;
            case 25: value = context.getString(R.string.reasone_25);break;
            case 31: value = context.getString(R.string.reasone_31);break;
            case 32: value = context.getString(R.string.reasone_32);break;
            case 33: value = context.getString(R.string.reasone_33);break;
            case 34: value = context.getString(R.string.reasone_34);break;
            case 35: value = context.getString(R.string.reasone_35);break;
            case 41: value = context.getString(R.string.reasone_41);break;
            case 42: value = context.getString(R.string.reasone_42);break;
            case 43: value = context.getString(R.string.reasone_43);break;
            case 44: value = context.getString(R.string.reasone_44);break;
            case 45: value = context.getString(R.string.reasone_45);break;
            case 51: value = context.getString(R.string.reasone_51);break;
            case 52: value = context.getString(R.string.reasone_52);break;
            case 53: value = context.getString(R.string.reasone_53);break;
            case 54: value = context.getString(R.string.reasone_54);break;
            case 55: value = context.getString(R.string.reasone_55);break;
            case 64: value = context.getString(R.string.reasone_64);break;
            case 99: value = context.getString(R.string.reasone_99);break;
            case 107: value = context.getString(R.string.reasone_107);break;
            case 185: value = context.getString(R.string.reasone_185);break;
            case 10001: value = context.getString(R.string.reasone_10001);break;
            case 151: value = context.getString(R.string.reasone_151);break;
            case 152: value = context.getString(R.string.reasone_152);break;
            case 161: value = context.getString(R.string.reasone_161);break;
            case 162: value = context.getString(R.string.reasone_162);break;
            case 171: value = context.getString(R.string.reasone_171);break;
            case 172: value = context.getString(R.string.reasone_172);break;
        }
        return value;
    }

    /**
     * 字符串转换成日期
     *
     * @param strTime
     *            时间字符串
     * @param formatType
     *            时间格式
     * @return Date
     */
    public static Date stringToDate(String strTime, String formatType) {
        // The pattern is read with the default locale. SimpleDateFormat.parse(String) starts at
        // the beginning of the text and throws when it cannot parse it; that exception is printed
        // and null is returned.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns epoch milliseconds for the parsed string. Because stringToDate catches the
     * ParseException itself, a bad string comes back as 0, which is the same value the epoch
     * instant itself would give.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * Only a thin wrapper around Date.getTime; a null date throws NullPointerException.
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Null gives false, because the exceptions both parsers throw for null are caught.
     */
    public static boolean isNumber(String str) {
        // Tries the integer test first and the decimal test second: "12" passes isInteger, "1.5"
        // passes isDouble, and "2147483648" fails both because it is outside int range and
        // contains no dot.
        return isInteger(str) || isDouble(str);
    }

    /**
     * Accepts an optional sign and digits within the 32-bit int range only. Integer.parseInt
     * throws NumberFormatException for null as well as for bad text, so both return false.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns true only if the text parses as a double and also contains a '.', so "3" and "1e5"
     * give false while "3.0" and "1.5e3" give true. Double.parseDouble throws NullPointerException
     * for null, which is why that exception is caught along with NumberFormatException.
     */
    public static boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            // Without the dot check, any plain integer string would also count as a decimal,
            // because Double.parseDouble accepts "3".
            if (str.contains(".")) {
                return true;
            }
            return false;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }


}

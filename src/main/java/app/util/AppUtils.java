/*
 * Static helpers used across the app: Brazilian currency and date formatting and parsing, plate
 * and letter checks, plain HTTP text download, screen metrics, keyboard hiding, a
 * brand-to-drawable lookup, and sharing text or a rendered view. Most methods stand alone. Sharing
 * is the exception: viewToBitmap produces the image, and shareBitmap first tries MediaStore, then
 * on any exception hands over to shareBitmapViaFileProvider, which writes a PNG through
 * saveScreenshot. formatDate falls back on formatDateTime. The only static state is the two public
 * mode ints, of which startLoading reads defaultMode.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cyrono.consultaplacas.R;
import com.cyrono.consultaplacas.view.activity.LoadingActivity;

import app.vehicle.FipeVehicle;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract and made only of static members, so it is used without creating instances.
 */
public abstract class AppUtils {

	
    /**
     * Uses the root locale so the result does not depend on the device language, e.g. "fIAT"
     * becomes "Fiat"; null and empty strings come back unchanged.
     */
    public static String capitalize(String s) {
        if (s != null && s.length() > 0) {
            s = s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1).toLowerCase(Locale.ROOT);
        }
        return s;
    }

    /**
     * Returns the whole response body with its lines joined and no separators, or null on any
     * failure, including an 8-second connect or read timeout.
     */
    public static String fetchText(String urlString) {
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            connection.setReadTimeout(8000);
            connection.setConnectTimeout(8000);
            // With no charset given, the reader decodes using the platform default charset.
            reader  = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)  {
                    // readLine strips line breaks, so only the PEM markers get a newline restored,
                    // after BEGIN and before END, keeping the encoded body apart from its marker
                    // lines.
                    if (line.equalsIgnoreCase("-----BEGIN CERTIFICATE-----")) {
                        line = line + "\n";
                    } else if (line.equalsIgnoreCase("-----END CERTIFICATE-----")) {
                        line = "\n" + line;
                    }
                    stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            Log.e("App", "yourDataTask", e);
        } finally {
            // Runs on both the success and failure paths; the return value is already computed
            // before the close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * True only when the whole string is exactly one ASCII letter; "ab", digits and accented
     * letters give false, and a null argument throws.
     */
    public static boolean isLetter(String character) {
        String regex = "[A-Za-z]";
        return character.matches(regex);
    }

    /**
     * The window token is taken from the given view; any exception, such as from a null view, is
     * logged rather than thrown.
     */
    public static void hideKeyboard(Context ctx, View v) {
        try {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        } catch (Exception e) {
            Log.e("Error: HideSoftInput: ", "" + e.getMessage());
        }
    }

    /**
     * Formats as Brazilian reais, e.g. 1234.5 gives R$ 1.234,50, rounded to two decimals.
     */
    public static String formatCurrency(double valor) {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
    }

    /**
     * The float is widened to double before the same pt-BR currency formatting.
     */
    public static String formatCurrency(float valor) {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
    }

    /**
     * Converts yyyy-MM-dd to dd/MM/yyyy. Null or the literal text "null" instead returns the
     * current moment in formatDateTime's yyyy-MM-dd HH:mm:ss form. Unparseable input is returned
     * as given, and text after the date, such as a time part, is ignored because parse reads only
     * a leading match.
     */
    public static String formatDate(String date) {
        if (date == null || date.equalsIgnoreCase("null")) {
            return formatDateTime(new Date());
        }else {
            try {
                DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
                return targetFormat.format(originalFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                return date;
            }
        }
    }

    /**
     * The month is written out as a name in the device's default locale.
     */
    public static String currentMonthYear() {
        return (String) android.text.format.DateFormat.format("MMMM yyyy", new Date());
    }

    /**
     * Returns a raw Map with Integer values under "width" and "height". Both default to 1200 when
     * the context is null, no display is found, or the lookup throws. Real metrics include the
     * areas taken by system bars.
     */
    public static Map getScreenSize(Context context) {
        Integer width = 1200, height = 1200;
        Map screenSize = new HashMap();
        screenSize.put("width", width);
        screenSize.put("height", height);
        if (context != null) {
            try {
                Display display;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android R and later, getDisplay throws for a context not tied to a
                    // display, such as the application context; the catch then keeps the defaults.
                    display = context.getDisplay();
                }else {
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    display = windowManager.getDefaultDisplay();

                }
                if (display != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getRealMetrics(displayMetrics);
                    width = displayMetrics.widthPixels;
                    height = displayMetrics.heightPixels;
                    screenSize.clear();
                    screenSize.put("width", width);
                    screenSize.put("height", height);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return screenSize;
    }

    /**
     * Undoes the pt-BR format: it strips "R$", drops the dot thousands separators and turns the
     * decimal comma into a point, so "R$ 1.234,56" gives 1234.56. The input must use this format,
     * because a value like "12.5" loses its point and reads as 125. Null and unparseable text both
     * give 0.
     */
    public static float parseCurrency(String finalValue) {
        try {
            if (finalValue != null) {
                //fixed currency value with comma
                finalValue = finalValue.replaceAll("R\\$", "").replaceAll("\\.", "").replaceAll(",", ".").trim();
            }else
                finalValue = "0";
            return Float.parseFloat(finalValue);
        }catch (Exception er){
            er.printStackTrace();
        }
        return 0;
    }

    /**
     * The view must already be laid out. The copy is made before the cache is turned off, because
     * disabling the cache releases the bitmap that getDrawingCache returned.
     */
    public static Bitmap viewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Day/month/year with no time part.
     */
    public static String formatShortDate(Date data) {
        return (String) android.text.format.DateFormat.format("dd/MM/yyyy", data);
    }

    /**
     * Uses a 24-hour clock.
     */
    public static String formatDateTime(Date data){
        return (String) android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", data);
    }

    public static int defaultMode = 1;
    /**
     * Left at the int default of 0.
     */
    public static int secondaryMode;

    // In the default mode the loading screen starts a new task and clears the back stack
    public static void startLoading(Activity act, int type) {
        Intent intent = new Intent(act, LoadingActivity.class);
        // Any other type, secondaryMode included, sets no flags, so the loading screen stacks on
        // the current task.
        if (type == defaultMode) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        act.startActivity(intent);
        // The calling activity finishes in both modes.
        act.finish();
    }

    /**
     * Maps a brand name to a drawable resource name and looks it up by name. It falls back to
     * R.drawable.ic_marca when the name is blank or no drawable matches. A null brand throws at
     * trim.
     */
    public static int getBrandLogo(Context ctx, String brand, int tipoVeiculo) {
        int result = R.drawable.ic_marca;
        if (brand.trim().isEmpty()) {
            return result;
        }
        // Resource names allow only lowercase letters, digits and underscores, so spaces and
        // hyphens are removed and ë/Ë folded; e.g. "Mercedes-Benz" becomes "mercedesbenz".
        brand = brand.replace(" ", "").replace("-", "").replace("\u00eb", "e").replace("\u00cb", "E");
        brand = brand.toLowerCase();
        // Some brands use a different drawable per tipoVeiculo value. For example, "honda" with
        // tipoVeiculo 0 becomes "hondamoto".
        if (tipoVeiculo == FipeVehicle.TIPO_MOTO && brand.equalsIgnoreCase("honda")) {
            brand = brand + "moto";
        }
        // For trucks, "chevrolet" becomes "gmchevrolet" and, below, "volkswagen" becomes
        // "vwvolkswagen".
        if (tipoVeiculo == FipeVehicle.TIPO_TRUCK && brand.equalsIgnoreCase("chevrolet")) {
            brand = "gm" + brand;
        }
        if (tipoVeiculo == FipeVehicle.TIPO_TRUCK && brand.equalsIgnoreCase("volkswagen")) {
            brand = "vw" + brand;
        }
        if (tipoVeiculo == FipeVehicle.TIPO_TRUCK && brand.equalsIgnoreCase("ciccobus")) {
            brand = "walk";
        }
        if (tipoVeiculo == FipeVehicle.TIPO_TRUCK && brand.equalsIgnoreCase("effajmc")) {
            brand = "effa";
        }
        if (brand.equalsIgnoreCase("caoachery")) {
            brand = "chery";
        }
        if (brand.equalsIgnoreCase("caoachery/chery")) {
            brand = "chery";
        }
        // getIdentifier returns 0 when no drawable has that name, which selects the fallback.
        int resId = ctx.getResources().getIdentifier(brand, "drawable", ctx.getPackageName());
        if (resId > 0) {
            return resId;
        }
        return result;
    }

    /**
     * Writes the bitmap as shot1.png in a Screenshots folder at the root of shared external
     * storage, overwriting the previous shot each time. PNG is lossless, so the quality value 90
     * has no effect. A failed write is only logged, and the File is returned either way.
     */
    private static File saveScreenshot(Bitmap bitmap) {
        File imagePath = null;
        String nomeFoto = "shot1.png";
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File folder = new File(mPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        imagePath = new File(folder, nomeFoto);

        try {

            FileOutputStream fOutputStream = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream);
            fOutputStream.flush();
            fOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Inserts a JPEG at quality 50 through MediaStore. Any exception, including a null Uri from
     * insert or a failed write of the image, falls through to the FileProvider route.
     */
    public static void shareBitmap(Context ctx, Bitmap bitmap, String titleSummary, String textMessage) {
        try {
            final String nomeFoto = "shot1";
            Uri savedImage = null;
            ContentResolver resolver = ctx.getContentResolver();
            Uri imageCollection = null;
            // From Android Q the primary external volume is named explicitly; older versions use
            // the legacy external content Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            }else {
                imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            ContentValues newImage = new ContentValues();
            String newImageName = nomeFoto+".jpg";
            newImage.put(MediaStore.Images.Media.DISPLAY_NAME, newImageName);
            savedImage = resolver.insert(imageCollection, newImage);
            //Write file
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(savedImage, "w", null)) {
                FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                OutputStream out = new FileOutputStream(fileDescriptor);
                out = new BufferedOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
            }catch (IOException e) {
                e.printStackTrace();
                // Rethrown so the outer catch takes the FileProvider route instead of sharing an
                // unwritten entry.
                throw e;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, savedImage);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
            // setFlags replaces any existing flags with just the read grant, so the receiving app
            // can open the MediaStore Uri.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            Intent chooser = Intent.createChooser(shareIntent, titleSummary);
            try {
                ctx.startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }catch(Exception e) {
            e.printStackTrace();
            // Shares the same bitmap again, this time written as a PNG file.
            shareBitmapViaFileProvider(ctx, bitmap, titleSummary, textMessage);
        }
    }

    public static void shareBitmapViaFileProvider(Context ctx, Bitmap bitmap, String titleSummary,
                                                  String textMessage) {
        Uri imageUri;
        File imgPath = AppUtils.saveScreenshot(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(ctx,"com.cyrono.consultaplacas.provider",imgPath);
        }else {
            imageUri = Uri.fromFile(new File(imgPath.getAbsolutePath()));
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The Uri is set as both the intent data and EXTRA_STREAM, with read and write grants
        // attached.
        shareIntent.setDataAndType(imageUri, "image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                .FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            ctx.startActivity(Intent.createChooser(shareIntent, titleSummary));
        }
        catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A null context returns quietly; unlike the bitmap methods, a missing share target is not
     * caught here.
     */
    public static void shareText(Context ctx, String titleSummary, String textMessage) {
        if (ctx == null) return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textMessage);
        shareIntent.setType("text/plain");
        ctx.startActivity(Intent.createChooser(shareIntent , titleSummary));
    }

    /**
     * Returns true when there is no ConnectivityManager. The loop stops at the first connected or
     * connecting network. Otherwise the result reflects the last network inspected. With no
     * network the loop body never runs and the result stays true.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // A null context reports no network.
        if (context == null) return false;
        ConnectivityManager connectMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isAvailable = true;
        if(connectMgr!=null)
        {

            int networkCount = connectMgr.getAllNetworkInfo().length;
            for (int i = 0; i<networkCount; i++)
            {
                boolean connectionFlag = (connectMgr.getAllNetworkInfo()[i] != null
                        && connectMgr.getAllNetworkInfo()[i].isConnectedOrConnecting());
                if (connectionFlag) {
                    isAvailable = true;
                } else {
                    isAvailable = false;
                }

                if (connectionFlag) {
                    break;
                }
            }

        }

        return isAvailable;
    }

    /**
     * Below Android 13 no runtime permission guards posting notifications, so true is returned
     * without a check. From 13 on, only the POST_NOTIFICATIONS grant is checked, not the user's
     * per-app notification settings.
     */
    public static boolean areNotificationsAllowed(Context context){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Accepts three letters, an optional hyphen, a digit, a letter or digit, then two digits; e.g.
     * "ABC-1234" and "ABC1D23" match, "AB1234" does not. Letters may be upper or lower case, and a
     * null argument throws.
     */
    public static boolean isValidPlate(String plate) {
        String pattern = "[A-Za-z]{3}-\\d[A-Za-z0-9]\\d{2}|[A-Za-z]{3}\\d[A-Za-z0-9]\\d{2}";
        return plate.matches(pattern);
    }


}

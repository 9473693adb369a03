/*
 * Holds one vehicle record keyed by its plate. It is filled from a PlateInfo, from a VehicleData
 * plus a Context, or field by field through setters. Most getters turn a null field, and for
 * several fields the literal text "null", into an empty string, so callers read blanks instead of
 * nulls. Some methods build display text from several fields: year/model year, city/state, a
 * hyphenated plate and a summary line. getBuscaFipe runs the stored model text through a long
 * ordered chain of rewrite rules and returns the result as search text. The stored field is never
 * changed.
 */
package app.vehicle;

import android.content.Context;

import app.plate.DetranUtils;
import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Because the class is Serializable, every field must be serializable when an instance is written.
 * That includes each FipeVehicle held in precosFipe; otherwise writing fails with
 * NotSerializableException.
 */
public class VehicleInfo implements Serializable {

    public static final String ORIGEM_API = "API";
    /**
     * Only TIPO_MERCOSUL is tested, in getPlacaString. Any other tipoPlaca value, including
     * TIPO_TRADICIONAL, gets the hyphenated plate.
     */
    public static final int TIPO_MERCOSUL = 0;
    public static final int TIPO_TRADICIONAL = 1;

    /**
     * Most text fields start as "", so a new object reads as blank. ipva, fipe, precosFipe and
     * informacoesExtras start as null instead.
     */
    private String ano = "";
    private String anoModelo = "";
    private String chassi = "";
    private String cidade = "";
    private Integer codigoRetorno = 0;
    private Integer codigoSituacao = 0;
    private String combustivel = "";
    private String cor = "";
    private String data = "";
    private String marca = "";
    private String modelo = "";
    private String mensagemRetorno = "";
    private String placa = "";
    private String situacao = "";
    private String uf = "";
    private String ufOrigem = "";
    private String observacao = "";
    private String licenciamento = "";
    private String ipva;
    private String fipe;
    /**
     * Left null until getPrecosFipe creates an empty list on first access, or setPrecosFipe
     * assigns one.
     */
    private List<FipeVehicle> precosFipe;
    /**
     * Defaults to the traditional type, so a record built without a type shows its plate with a
     * hyphen.
     */
    private int tipoPlaca = TIPO_TRADICIONAL;
    private String origem = "";
    /**
     * Stays null unless set. getInformacoesExtras returns it as is, so callers must handle null.
     */
    private HashMap<String, String> informacoesExtras;
    /**
     * These two start as "", but their getters return the raw field. A null assigned through the
     * setters or the PlateInfo constructor reaches callers unchanged.
     */
    private String placaModeloNovo = "";
    private String placaModeloAntigo = "";

    /**
     * Leaves every field at its default, so all masked getters return "" or 0.
     */
    public VehicleInfo() {
    }

    /**
     * Sets only the plate. The plate getters split it at index 3, so a value shorter than three
     * characters yields "" from getLetrasPlaca and getNumerosPlaca.
     */
    public VehicleInfo(String placa) {
        this.placa = placa;
    }

    /**
     * Copies each PlateInfo field one to one. codigoRetorno is forced to 0 whatever the source
     * holds.
     */
    public VehicleInfo(PlateInfo plateInfo) {
        this.ano = plateInfo.getAno();
        this.anoModelo = plateInfo.getAnoModelo();
        this.chassi = plateInfo.getChassi();
        this.cidade = plateInfo.getCidade();
        this.codigoSituacao = plateInfo.getCodigoSituacao();
        this.codigoRetorno = 0;
        this.cor = plateInfo.getCor();
        this.data = plateInfo.getData();
        this.marca = plateInfo.getMarca();
        this.modelo = plateInfo.getModelo();
        this.placa = plateInfo.getPlaca();
        this.situacao = plateInfo.getSituacao();
        this.uf = plateInfo.getUf();
        this.ufOrigem = plateInfo.getUfOrigem();
        this.licenciamento = plateInfo.getLicenciamento();
        this.combustivel = plateInfo.getCombustivel();
        this.tipoPlaca = plateInfo.getTipoPlaca();
        this.fipe = plateInfo.getFipe();
        // These setters are plain assignments, so they act the same as the direct field writes
        // above.
        this.setIpva(plateInfo.getIpva());
        // The observacao copied here is replaced at the end of the constructor, so the source's
        // value never survives.
        this.setObservacao(plateInfo.getObservacao());
        this.setOrigem(plateInfo.getOrigem());
        this.setPlacaModeloAntigo(plateInfo.getPlacaModeloAntigo());
        this.setPlacaModeloNovo(plateInfo.getPlacaModeloNovo());

        // Builds the note from the copied data text as is. A null data is joined as the word
        // "null", following Java string concatenation.
        this.observacao = "Dados atualizados do DENATRAN em:" + this.data;
    }

    /**
     * Unlike the PlateInfo constructor, this one derives several fields itself. data is stamped
     * with the current time, situacao comes from the status code, ufOrigem is looked up from the
     * plate, and licenciamento is computed from the state and the plate's last digit.
     */
    public VehicleInfo(Context context, VehicleData vehicleData) {
        this.ano = vehicleData.getAno();
        this.anoModelo = vehicleData.getAnoModelo();
        this.chassi = vehicleData.getChassi();
        this.cidade = vehicleData.getCidade();
        this.codigoSituacao = vehicleData.getCodigoSituacao();
        this.codigoRetorno = 0;
        this.cor = vehicleData.getCor();
        // The timestamp is taken when the object is built, not from vehicleData. A copy made later
        // carries a later time.
        this.data = AppUtils.formatDateTime(new Date());
        this.marca = vehicleData.getMarca();
        this.modelo = vehicleData.getModelo();
        this.placa = vehicleData.getPlaca();
        // A status code of 0 maps to "Sem Restrições". Every other code maps to "Roubo/Furto".
        this.situacao = vehicleData.getCodigoSituacao() == 0 ? "Sem Restrições" : "Roubo/Furto";
        this.uf = vehicleData.getUf();
        this.ufOrigem = DetranUtils.getStateFromPlate(context, vehicleData.getPlaca());
        // The plate's last character must be a digit. For "ABC1234" the character "4" is parsed to
        // 4 and passed with the state. A null plate, an empty plate or a non-digit last character
        // throws, and the object is not created.
        this.licenciamento = DetranUtils.getDeadlineText(vehicleData.getUf(), Integer.parseInt(vehicleData.getPlaca().substring(vehicleData.getPlaca().length() - 1)));
        this.combustivel = vehicleData.getCombustivel();
        this.tipoPlaca = vehicleData.getTipoPlaca();

        // Same note format as the other constructor, but here data is always the fresh formatted
        // timestamp.
        this.observacao = "Dados atualizados do DENATRAN em:" + this.data;
    }

    /**
     * A null year returns "" with no fallback. Only the literal text "null" falls back to the
     * model year, which itself comes back as "" when missing.
     */
    public String getAno() {
        if (ano != null) {
            if (ano.equalsIgnoreCase("null")) {
                // This local shadows the field and holds the masked value from getAnoModelo, not
                // the raw field.
                String anoModelo = getAnoModelo();
                if (anoModelo.equalsIgnoreCase("null")) {
                    return "";
                } else {
                    return anoModelo;
                }
            } else {
                return ano;
            }
        } else {
            return "";
        }
    }

    public String getAnoModelo() {
        if (anoModelo != null && !anoModelo.equalsIgnoreCase("null")) {
            return anoModelo;
        } else {
            return "";
        }
    }

    /**
     * Both parts go through the masked getters. "2019" and "2020" give "2019/2020". A year stored
     * as "null" with model year "2020" gives "2020/2020". A year "2019" with a null model year
     * gives "2019/". Only when both are empty does the result become "".
     */
    public String getAnoModeloString() {
        if (getAno().equalsIgnoreCase("") && getAnoModelo().equalsIgnoreCase("")) {
            return getAnoModelo();
        } else {
            return getAno() + "/" + getAnoModelo();
        }
    }

    /**
     * Reads the raw modelo field, not getModelo. The rules apply in the written order, and many
     * depend on earlier ones: a later rule often expects text an earlier rule produced. replaceAll
     * treats each first argument as a regular expression, so a "." in a pattern matches any
     * character. For example, "VW/11.180" becomes "VOLKSWAGEN/11-180".
     */
    public String getBuscaFipe() {
        // Rewrites a local copy, so the stored model is never changed by a search.
        String modelo = this.modelo;
        // Any exception inside the chain stops the remaining rules, and the method returns the
        // text as rewritten so far. A null model fails at the first substring and returns null. A
        // model shorter than two characters throws at that same substring and comes back
        // unchanged.
        try {
            // The VW-only rules apply only when the first two characters are "VW", ignoring case.
            // That is why "DRC", "4X2" and "6X2" are stripped only from those models.
            if (modelo.substring(0, 2).equalsIgnoreCase("VW")) {
                // The LOGUS rule runs before "VW/L." below. Once the prefix reads VOLKSWAGEN, the
                // broader pattern can no longer match the LOGUS text.
                modelo = modelo.replaceAll("VW/LOGUS 1.8I", "VOLKSWAGEN/LOGUS 1.8");
                modelo = modelo.replaceAll("VW/11.", "VOLKSWAGEN/11-");
                modelo = modelo.replaceAll("VW/12.", "VOLKSWAGEN/12-");
                modelo = modelo.replaceAll("VW/13.", "VOLKSWAGEN/13-");
                modelo = modelo.replaceAll("VW/14.", "VOLKSWAGEN/14-");
                modelo = modelo.replaceAll("VW/15.", "VOLKSWAGEN/15-");
                modelo = modelo.replaceAll("VW/16.", "VOLKSWAGEN/16-");
                modelo = modelo.replaceAll("VW/17.", "VOLKSWAGEN/17-");
                modelo = modelo.replaceAll("VW/18.", "VOLKSWAGEN/18-");
                modelo = modelo.replaceAll("VW/22.", "VOLKSWAGEN/22-");
                modelo = modelo.replaceAll("VW/23.", "VOLKSWAGEN/23-");
                modelo = modelo.replaceAll("VW/24.", "VOLKSWAGEN/24-");
                modelo = modelo.replaceAll("VW/25.", "VOLKSWAGEN/25-");
                modelo = modelo.replaceAll("VW/26.", "VOLKSWAGEN/26-");
                modelo = modelo.replaceAll("VW/30.", "VOLKSWAGEN/30-");
                modelo = modelo.replaceAll("VW/31.", "VOLKSWAGEN/31-");
                modelo = modelo.replaceAll("VW/35.", "VOLKSWAGEN/35-");
                modelo = modelo.replaceAll("VW/40.", "VOLKSWAGEN/40-");
                modelo = modelo.replaceAll("VW/6.", "VOLKSWAGEN/6-");
                modelo = modelo.replaceAll("VW/7.", "VOLKSWAGEN/7-");
                modelo = modelo.replaceAll("VW/8.", "VOLKSWAGEN/8-");
                modelo = modelo.replaceAll("VW/L.", "VOLKSWAGEN/L-");
                modelo = modelo.replaceAll("VW/9.", "VOLKSWAGEN/9-");
                // This runs before the DRC and 4X2 removals below, so it still sees the full
                // original text it expects.
                modelo = modelo.replaceAll("VW/EXPRESS DRC 4X2", "VOLKSWAGEN/EXPRESS");
                modelo = modelo.replaceAll("DRC", "");
                modelo = modelo.replaceAll("4X2", "");
                modelo = modelo.replaceAll("6X2", "");
                modelo = modelo.replaceAll("WORKER", "WORK");
                modelo = modelo.replaceAll("250E", "250 E");
            }
            modelo = modelo.replaceAll("I/YINXIANG IROS", "IROS");
            modelo = modelo.replaceAll("CAOACHERY", "CHERY");
            modelo = modelo.replaceAll("CITROEN", "CITROËN");
            modelo = modelo.replaceAll("C4P", "C4 P");
            modelo = modelo.replaceAll("C4C", "C4 C");
            // Only an F followed by a digit gets the hyphen, so "FORD/F250" becomes "FORD/F-250"
            // while FIESTA, FOCUS, FUSION and an already hyphenated "FORD/F-250" stay as they are.
            if (!(modelo.contains("FORD/FIEST") || modelo.contains("FORD/FOCUS"))) {
                modelo = modelo.replaceAll("FORD/F(?=[0-9])", "FORD/F-");
            }
            modelo = modelo.replaceAll("JTA/SUZUKI", "SUZUKI");
            modelo = modelo.replaceAll("JTA-SUZUKI", "SUZUKI");
            modelo = modelo.replaceAll("IMP/", "");
            // Order matters for Mitsubishi. Trace "I/MMC/PAJERO": this rule turns it into
            // "I/MITSUBISHI/PAJERO", and the next two rules then find nothing. The leading "I/" is
            // stripped further down, and the slash turns into a space, giving "MITSUBISHI PAJERO".
            modelo = modelo.replaceAll("MMC/", "MITSUBISHI/");
            modelo = modelo.replaceAll("I/MMC", "MITSUBISHI/");
            modelo = modelo.replaceAll("MMC", "MITSUBISHI");
            modelo = modelo.replaceAll("I/LR", "LAND ROVER");
            modelo = modelo.replaceAll("IVECOFIAT", "IVECO");
            // The trailing dot matches any character. "M/BENZ/" therefore becomes "MERCEDES-BENZ "
            // with the separator replaced by a space.
            modelo = modelo.replaceAll("M/BENZ.", "MERCEDES-BENZ ");
            modelo = modelo.replaceAll("M.BENZ", "MERCEDES-BENZ");
            modelo = modelo.replaceAll("MBENZ", "MERCEDES-BENZ");
            // Strips a leading "I/" only when more text follows it, so a bare "I/" is kept.
            if (modelo.length() > 2 && modelo.substring(0, 2).equalsIgnoreCase("I/")) {
                modelo = modelo.substring(2);
            }
            // Every "/MT" gets a hyphen, e.g. "YAMAHA/MT03" becomes "YAMAHA/MT-03". The guard
            // skips text that already holds "/MT-".
            if (modelo.contains("YAMAHA") && modelo.contains("/MT") && !modelo.contains("/MT-")) {
                modelo = modelo.replaceAll("/MT", "/MT-");
            }
            // Only the first "150" decides the check, but replace then spaces out every
            // occurrence: "CG150 FAN" becomes "CG 150 FAN". Text that starts with "150" makes the
            // substring index -1, which throws and ends the chain through the catch.
            if (modelo.contains("150") && !modelo.substring(modelo.indexOf("150") - 1, modelo.indexOf("150")).equals(" "))  {
                modelo = modelo.replace("150", " 150");
            }
            // From here on, brand and model are separated by spaces, so the rules below are
            // written against space-separated text. For example, "VW/GOL" is now "VW GOL".
            modelo = modelo.replaceAll("/", " ");
            // These removals leave the surrounding spaces in place. Doubled spaces can remain
            // where a token sat between two words.
            modelo = modelo.replaceAll("CVT", "");
            modelo = modelo.replaceAll("1.4AT", "1.4");
            modelo = modelo.replaceAll("1.6AT", "1.6");
            modelo = modelo.replaceAll("1.8AT", "1.8");
            modelo = modelo.replaceAll("2.0AT", "2.0");
            modelo = modelo.replaceAll("TURBO", "");
            modelo = modelo.replaceAll("AIMA VOLTZ EV01", "EV01");
            modelo = modelo.replaceAll("SUPERSURF", "SUPER SURF");
            // Both spellings map to the same result, so either raw form gives one search text.
            modelo = modelo.replaceAll("GOLG GTE AF", "GOLF GTE");
            modelo = modelo.replaceAll("GOLF GTE AF", "GOLF GTE");
            // The hyphen is added first so that the next rule, which matches only "T-CROSS CL",
            // also catches models stored as "T CROSS CL".
            modelo = modelo.replaceAll("T CROSS", "T-CROSS");
            modelo = modelo.replaceAll("T-CROSS CL", "T-CROSS COMFORTLINE");
            // The longer TIGGO8 form must run first. After the generic rule it would read "TIGGO 8
            // 1.6TGDI" and no longer match.
            modelo = modelo.replaceAll("TIGGO8 1.6TGDI", "TIGGO 8 1.6 TGDI");
            modelo = modelo.replaceAll("TIGGO8", "TIGGO 8");
            modelo = modelo.replaceAll("TIGGO7", "TIGGO 7");
            modelo = modelo.replaceAll("TIGGO2", "TIGGO 2");
            modelo = modelo.replaceAll("TIGGO5X", "TIGGO 5X");
            // The longer UK2500 form runs before the bare one for the same reason.
            modelo = modelo.replaceAll("UK2500 HD SC", "K-2500");
            modelo = modelo.replaceAll("UK2500", "K-2500");
            modelo = modelo.replaceAll("K2700 DLX", "K-2700");
            modelo = modelo.replaceAll("KIA K2500 HD", "KIA K-2500");
            modelo = modelo.replaceAll("STRALISHD 570S38TN", "STRALIS HD 570-S38T");
            modelo = modelo.replaceAll("DAILY3510 C.C1", "DAILY 35.10");
            modelo = modelo.replaceAll("DAILY45S14 CS", "DAILY 45S14");
            modelo = modelo.replaceAll("DAILY45S14", "DAILY 45S14");
            modelo = modelo.replaceAll("E 450E37T", "450-E37");
            modelo = modelo.replaceAll("D T4910VB1", "Daily 49.10");
            modelo = modelo.replaceAll("DAILY55C16 CS", "DAILY 55C16 2P");
            // The replacement adds FORD only when the brand is not already in the text, so it is
            // never doubled.
            modelo = modelo.replaceAll("TRST MODIFICAR TP", modelo.contains("FORD") ? "TRANSIT" : "FORD TRANSIT");
            modelo = modelo.replaceAll("F350G", "F-350");
            // "F1000 SS" must be handled before the generic F1000 rule, which would otherwise
            // break its match.
            modelo = modelo.replaceAll("F1000 SS", "F-1000 S. S. TURBO");
            modelo = modelo.replaceAll("F1000", "F-1000");
            modelo = modelo.replaceAll("ECOSPORT FSL", "ECOSPORT FREESTYLE ");
            modelo = modelo.replaceAll("FIESTA SEDAN1.6FLEX", "FIESTA SED. 1.6 FLEX");
            modelo = modelo.replaceAll("IPACE", "I-PACE");
            modelo = modelo.replaceAll("EPACE", "E-PACE");
            modelo = modelo.replaceAll("FPACE", "F-PACE");
            // The first three characters are compared without case. Text shorter than three
            // characters throws here and returns through the catch.
            if (modelo.substring(0, 3).equalsIgnoreCase("JAG")) {
                modelo = modelo.replaceAll("E400", "");
            }
            modelo = modelo.replaceAll("Z1000 ABS", "Z 1000");
            modelo = modelo.replaceAll("MARCH 10SV", "MARCH 1.0 SV");
            modelo = modelo.replaceAll("PEUGEOT 307SD 20S A FL", "PEUGEOT 307 SED FELINE");
            modelo = modelo.replaceAll("PEUGEOT 307SD 20S A GR", "PEUGEOT 307 SED GRIFF");
            modelo = modelo.replaceAll("207PASSION", "207 PASSION");
            modelo = modelo.replaceAll("207HB XS", "207 XS");
            modelo = modelo.replaceAll("207HB XR S", "207 XR SPORT");
            modelo = modelo.replaceAll("207HB XR", "207 XR");
            modelo = modelo.replaceAll("207HB", "207 XR");
            modelo = modelo.replaceAll("KGOO", "KANGOO");
            modelo = modelo.replaceAll("EXPRESS16", "EXPRESS 16");
            modelo = modelo.replaceAll("MEGANEGT", "MEGANE GRAND TOUR");
            modelo = modelo.replaceAll("DUSTER 20 D 4X2A", "DUSTER 2.0 DYNAMIQUE AUT");
            modelo = modelo.replaceAll("SCENIC", "SCÉNIC");
            modelo = modelo.replaceAll("SANDERO EXP1016V", "SANDERO EXP 1.0 16V");
            modelo = modelo.replaceAll("LOGAN LIFE10MT", "LOGAN LIFE 1.0");
            modelo = modelo.replaceAll("NH12380 4X2T", "NH-12 380 4X2");
            modelo = modelo.replaceAll("NL10 320 4X2T EDC", "NL-10 320 4X2 EDC");
            modelo = modelo.replaceAll("NL10 340", "NL-10 340");
            modelo = modelo.replaceAll("NL10340", "NL-10 340");
            modelo = modelo.replaceAll("NL10 320 6X4R EDC", "NL-10 320 EDC 6X4");
            modelo = modelo.replaceAll("XC60 2.0 T5 DYNA", "XC 60 2.0 T-5");
            modelo = modelo.replaceAll("FH12 420 4X2T", "FH-12 420 4X2");
            modelo = modelo.replaceAll("FH12", "FH-12");
            modelo = modelo.replaceAll("R124 LA6X2NA 360", "R-124 LA 6X2 NA 360");
            modelo = modelo.replaceAll("R114GA4X2NZ", "R-114 GA 4X2 NZ");
            // The check is case-insensitive, so R113 is hyphenated only for that brand and left
            // alone for others.
            if (modelo.toLowerCase().contains("scania")) {
                modelo = modelo.replaceAll("R113", "R-113");
            }
            modelo = modelo.replaceAll("T112", "T-112");
            modelo = modelo.replaceAll("T113", "T-113");
            modelo = modelo.replaceAll("T124", "T-124");
            modelo = modelo.replaceAll("T143", "T-143");
            modelo = modelo.replaceAll("R450 A6X2", "R-450 A 6X2");
            // Two passes split "YBR125K": first into "YBR 125K", then into "YBR 125 K".
            modelo = modelo.replaceAll("YBR125", "YBR 125");
            modelo = modelo.replaceAll("YBR 125K", "YBR 125 K");
            modelo = modelo.replaceAll("XTZ250", "XTZ 250");
            modelo = modelo.replaceAll("FAZER250", "FAZER 250");
            modelo = modelo.replaceAll("VIRAGO XV250S", "VIRAGO XV 250");
            modelo = modelo.replaceAll("MT03 ABS", "MT-03 ABS");
            modelo = modelo.replaceAll("KADETT IPANEMA GL", "KADETT GL");
            // Each specific ONIX form runs before the shorter one it contains, e.g. "ONIX 1.4MT
            // LTZ" before "ONIX 1.4MT".
            modelo = modelo.replaceAll("ONIX 10MT LT2", "ONIX 1.0 LT");
            modelo = modelo.replaceAll("ONIX 1.0MT", "ONIX 1.0");
            modelo = modelo.replaceAll("ONIX 1.4MT LTZ", "ONIX 1.4 LTZ");
            modelo = modelo.replaceAll("ONIX 1.4MT", "ONIX 1.4");
            modelo = modelo.replaceAll("ONIX 10MT JOYE", "ONIX JOY");
            modelo = modelo.replaceAll("GM CLASSIC", "GM CLASS");
            modelo = modelo.replaceAll("C20 CUSTOM", "C-20 CUSTOM");
            modelo = modelo.replaceAll("SPIN 1.8L AT LT ADV", "SPIN 1.8 LT");
            modelo = modelo.replaceAll("SPIN 1.8L MT LTZ", "SPIN 1.8 LTZ");
            modelo = modelo.replaceAll("TRACKER 12T A PR", "TRACKER 1.2 PR");
            modelo = modelo.replaceAll("CELTA 2P", "CELTA 3P");
            modelo = modelo.replaceAll("CELTA 4P", "CELTA 5P");
            modelo = modelo.replaceAll("CELTA 1.0L LT", "CELTA 1.0 LT");
            modelo = modelo.replaceAll("CORSA HATCH MAXX", "CORSA HAT MAXX");
            modelo = modelo.replaceAll("PRISMA 10MT JOYE", "PRISMA JOY");
            modelo = modelo.replaceAll("PRISMA 1.0MT", "PRISMA 1.0 MT");
            modelo = modelo.replaceAll("S10 DELUXE 4.3", "S10 DLX 4.3");
            modelo = modelo.replaceAll("VECTRA HATCH 4P GT-X", "VECTRA GT-X");
            modelo = modelo.replaceAll("L MT LT", "LT");
            modelo = modelo.replaceAll("L MT LTZ", "LTZ");
            modelo = modelo.replaceAll("COBALT 18A LTZ", "COBALT 1.8 AUT LTZ");
            modelo = modelo.replaceAll("C100", "C 100");
            modelo = modelo.replaceAll("POP100", "POP 100");
            modelo = modelo.replaceAll("NXR125", "NXR 125");
            modelo = modelo.replaceAll("NXR160", "NXR 160");
            modelo = modelo.replaceAll("150BROS", "150 BROS");
            modelo = modelo.replaceAll("CB 250F TWISTER", "CB TWISTER/FLEXONE");
            modelo = modelo.replaceAll("CB250F TWISTER CBS", "CB 250 TWISTER");
            modelo = modelo.replaceAll("PTCRUISER LTD", "PT CRUISER");
            // The sprinter rules put a space in front of their output, which keeps it apart from a
            // brand text just before it. The suffixed forms C, F, P and V are handled before the
            // bare M form.
            modelo = modelo.replaceAll("415CDISPRINTERM", " SPRINTER 415");
            modelo = modelo.replaceAll("CDISPRINTERM", " SPRINTER");
            modelo = modelo.replaceAll("D SPRINTERC", " D SPRINTER CHASSI");
            modelo = modelo.replaceAll("D SPRINTERF", " D SPRINTER FUR");
            modelo = modelo.replaceAll("D SPRINTERP", " D SPRINTER PICK-UP");
            modelo = modelo.replaceAll("D SPRINTERV", " D SPRINTER VAN");
            modelo = modelo.replaceAll("D SPRINTERM", " D SPRINTER");
            modelo = modelo.replaceAll("GLC2504MATIC", "GLC 250 4MATIC");
            modelo = modelo.replaceAll("C180", "C-180");
            // Unlike most rules, this one removes spaces, joining "O 400 RSE" into one token.
            modelo = modelo.replaceAll("O 400 RSE", "O400RSE");
            modelo = modelo.replaceAll("GLA200FF", "GLA 200");
            modelo = modelo.replaceAll("GLA250", "GLA 250");
            modelo = modelo.replaceAll("GLK220CDI", "GLK 220 CDI");
            modelo = modelo.replaceAll("318IA", "318 IA");
            modelo = modelo.replaceAll("F800", "F 800");
            modelo = modelo.replaceAll("SC2 REGINO", "");
            // The output uses a lowercase "i". Every later rule is case-sensitive, so none of them
            // will match it.
            modelo = modelo.replaceAll("318IM KOU REGINO", "318i");
            modelo = modelo.replaceAll("BMW R1200", "BMW R 1200");
            modelo = modelo.replaceAll("GSX650F", "GSX 650F");
            modelo = modelo.replaceAll("EN125", "EN 125");
            modelo = modelo.replaceAll("VSTROM1000A", "V-STROM 1000");
            modelo = modelo.replaceAll("SUZUKI G.VITARA 2WD", "GRAND VITARA");
            modelo = modelo.replaceAll("C4L A THP TEND", "C4 LOUNGE TENDANCE TURBO");
            modelo = modelo.replaceAll("16GLXFLX", "16 GLX FLEX");
            modelo = modelo.replaceAll("PICASSO II20EXCA", "PICASSO 2.0 EXC");
            modelo = modelo.replaceAll("SANTAFE", "SANTA FE");
            modelo = modelo.replaceAll("HB20 1.0M COMFOR", "HB20 1.0 M COMF");
            modelo = modelo.replaceAll("HB20S 1.0M COMFOR", "HB20S 1.0 M COMF");
            // The HB20S 1.6 rules go from specific to general, so "HB20S 1.6A COMF" is handled
            // before the plain "HB20S 1.6A".
            modelo = modelo.replaceAll("HB20S 1.6M COMF", "HB20S 1.6 C.");
            modelo = modelo.replaceAll("HB20 1.6M 1.6M", "HB20 1.6 M");
            modelo = modelo.replaceAll("HB20S 1.6M 1.6M", "HB20S 1.6 M");
            modelo = modelo.replaceAll("HB20S 1.6A COMF", "HB20S 1.6 C.PLUS AUT");
            modelo = modelo.replaceAll("HB20S 1.6A", "HB20S 1.6 A");
            modelo = modelo.replaceAll("HB2010TA EVOLUTI", "HB20 EVOLUTI");
            modelo = modelo.replaceAll("CHERY QQ3", "CHERY QQ");
            // The specific NOVA SAVEIRO forms run before the rule that just drops "NOVA".
            modelo = modelo.replaceAll("SAVEIRO CS ST MB", "SAVEIRO STARTLINE");
            modelo = modelo.replaceAll("NOVA SAVEIRO CS", "SAVEIRO CROSS");
            modelo = modelo.replaceAll("NOVA SAVEIRO RB MBVS", "SAVEIRO ROBUST");
            modelo = modelo.replaceAll("NOVA SAVEIRO", "SAVEIRO");
            modelo = modelo.replaceAll("NOVO VOYAGE CL MBV", "VOYAGE COMF");
            modelo = modelo.replaceAll("VOYAGE CL MB", "VOYAGE COMF");
            modelo = modelo.replaceAll("KOMBI FURGAO", "KOMBI FURGÃO");
            modelo = modelo.replaceAll("POLO CL AD", "POLO COMF");
            modelo = modelo.replaceAll("VIRTUS CL AD", "VIRTUS COMF");
            // The generic "CL AD" rule comes after the POLO and VIRTUS rules, so those keep their
            // model names in the result.
            modelo = modelo.replaceAll("CL AD", "COMF");
            modelo = modelo.replaceAll("24.250 CLC 6X2", "24-250 C");
            modelo = modelo.replaceAll("TOYOTA HILUXSW4 SRV4X4", "TOYOTA HILUX SW4 SRV 4X4");
            modelo = modelo.replaceAll("RAV4H 25L S 4WD", "RAV4 2.5 S");
            modelo = modelo.replaceAll("RAV4H", "RAV4");
            modelo = modelo.replaceAll("FJ CRUISER", "CRUISER");
            modelo = modelo.replaceAll("GLI18FLEX", "GLI 1.8 Flex");
            modelo = modelo.replaceAll("COROLLA XEI20FLEX", "COROLLA XEI 2.0");
            modelo = modelo.replaceAll("XEI20FLEX", "XEI 2.0 FLEX");
            modelo = modelo.replaceAll("COROLLA XLI18FLEX", "COROLLA XLI 1.8");
            modelo = modelo.replaceAll("COROLLA XEI18VVT", "COROLLA XEI 1.8");
            modelo = modelo.replaceAll("RENEGADE LNGTD AT", "RENEGADE LONGITUDE");
            modelo = modelo.replaceAll("JEEP CHEROKEE LTD3.2L", "JEEP CHEROKEE LIMITED 3.2");
            modelo = modelo.replaceAll("JEEP GCHEROKEE LTD CRD", "JEEP GRAND CHEROKEE LIMITED");
            modelo = modelo.replaceAll("JEEP GCHEROKEE LTD3.0L", "JEEP GRAND CHEROKEE LIMITED 3.0");
            modelo = modelo.replaceAll("JEEP GCHEROKEE LTD3.6L", "JEEP GRAND CHEROKEE LIMITED 3.6");
            modelo = modelo.replaceAll("LR DISC SPT P240 SE 7L", "DISCOVERY SPORT SE");
            modelo = modelo.replaceAll("LR DISCOVERY 3 V8 HSE", "DISCOVERY3 HSE V8");
            modelo = modelo.replaceAll("LR DISCOVERY", "DISCOVERY");
            modelo = modelo.replaceAll("EVOQUE P250FF SE RD", "EVO SE");
            modelo = modelo.replaceAll("STRADA HD WK CC E", "FIAT STRADA WORKING");
            modelo = modelo.replaceAll("PALIO WK ADVEN", "PALIO WEEKEND");
            modelo = modelo.replaceAll("SIENA ATTRACTIV 1.4", "SIENA ATTRAC 1.4");
            modelo = modelo.replaceAll("UNO PICK UP LX 1.5", "FIORINO PICK-UP 1.5");
            modelo = modelo.replaceAll("FIORINO IE", "FIORINO I.E.");
            modelo = modelo.replaceAll("IMP/TGB SUNDOWN ERGON", "SUNDOWN ERGON");
            modelo = modelo.replaceAll("TGB SUNDOWN ERGON", "SUNDOWN ERGON");
            modelo = modelo.replaceAll("911CARRERA", "911 CARRERA");
            modelo = modelo.replaceAll("KYRONM200XDI", "KYRON");
            modelo = modelo.replaceAll("JTZ", "");

        } catch (Exception exc) {
            // After logging, control falls through to the return, so callers always get a value:
            // partly rewritten text, or null for a null model.
            exc.printStackTrace();
        }
        return modelo;
    }

    /**
     * Treats both null and the literal text "null" as missing.
     */
    public String getChassi() {
        if (chassi == null) {
            return "";
        } else {
            if (chassi.equalsIgnoreCase("null")) {
                return "";
            } else {
                return chassi;
            }
        }
    }

    public String getCidade() {
        return (cidade == null || cidade.equalsIgnoreCase("null")) ? "" : cidade;
    }

    /**
     * Reads through the getters, so a null or "null" cidade or uf counts as empty.
     */
    public String getCidadeUF() {
        // Each part is masked by its getter first. "CAMPINAS" and "SP" give "CAMPINAS/SP". When
        // only one part is present, that part is returned with no slash.
        if (getCidade().isEmpty() && getUf().isEmpty()) {
            return "";
        } else if (getCidade().isEmpty()) {
            return getUf();
        } else if (getUf().isEmpty()) {
            return getCidade();
        } else {
            return getCidade().concat("/").concat(getUf());
        }
    }

    /**
     * A null stored code reads as 0, the same value both constructors assign.
     */
    public Integer getCodigoRetorno() {
        return codigoRetorno != null ? codigoRetorno : 0;
    }

    public Integer getCodigoSituacao() {
        return codigoSituacao != null ? codigoSituacao : 0;
    }

    /**
     * Only null is masked here. A stored "null" text is returned as is, unlike year, model and
     * color.
     */
    public String getCombustivel() {
        return combustivel == null ? "" : combustivel;
    }

    /**
     * Capitalization applies only to the returned copy. The stored color keeps its original case.
     */
    public String getCor() {
        if (cor != null && !cor.equalsIgnoreCase("null")) {
            return AppUtils.capitalize(cor);
        } else {
            return "";
        }
    }

    public String getData() {
        return data == null ? "" : data;
    }

    public String getFipe() {
        if (fipe == null) {
            return "";
        } else {
            if (fipe.equalsIgnoreCase("null")) {
                return "";
            } else {
                return fipe;
            }
        }
    }

    /**
     * Returns the stored map itself or null. Changes made through the returned map change this
     * record.
     */
    public HashMap<String, String> getInformacoesExtras() {
        return informacoesExtras;
    }

    /**
     * Returns the raw value, which stays null unless set.
     */
    public String getIpva() {
        return ipva;
    }

    /**
     * Takes the first three characters of the stored plate: "ABC1234" gives "ABC". A plate shorter
     * than three characters gives "".
     */
    public String getLetrasPlaca() {
        return (placa != null && placa.length() >= 3) ? placa.substring(0, 3) : "";
    }

    public String getLicenciamento() {
        return licenciamento == null ? "" : licenciamento;
    }

    public String getMarca() {
        return marca != null ? marca : "";
    }

    public String getMensagemRetorno() {
        return mensagemRetorno == null ? "" : mensagemRetorno;
    }

    public String getModelo() {
        if (modelo != null && !modelo.equalsIgnoreCase("null")) {
            return modelo;
        } else {
            return "";
        }
    }

    /**
     * Takes everything from index 3: "ABC1234" gives "1234". A plate of exactly three characters
     * gives "".
     */
    public String getNumerosPlaca() {
        return (placa != null && placa.length() >= 3) ? placa.substring(3) : "";
    }

    public String getObservacao() {
        return observacao == null ? "" : observacao;
    }

    public String getOrigem() {
        return origem == null ? "" : origem;
    }

    public String getPlaca() {
        return placa == null ? "" : placa;
    }

    public String getPlacaModeloAntigo() {
        return placaModeloAntigo;
    }

    public String getPlacaModeloNovo() {
        return placaModeloNovo;
    }

    /**
     * A Mercosul plate is returned raw, with no hyphen and no null masking. Any other type inserts
     * a hyphen after the third character, e.g. "ABC1234" becomes "ABC-1234".
     */
    public String getPlacaString() {
        if (tipoPlaca == TIPO_MERCOSUL) {
            return placa;
        } else {
            if (placa != null && placa.length() >= 3) {
                return placa.substring(0, 3) + "-" + placa.substring(3);
            } else {
                return placa != null ? placa : "";
            }
        }
    }

    /**
     * Creates the list on first call and stores it. Items added through the returned list
     * therefore persist in this record.
     */
    public List<FipeVehicle> getPrecosFipe() {
        if (precosFipe == null) {
            precosFipe = new ArrayList<>();
        }

        return precosFipe;
    }

    public String getSituacao() {
        return situacao == null ? "" : situacao;
    }

    public int getTipoPlaca() {
        return tipoPlaca;
    }

    public String getUf() {
        return (uf == null || uf.equalsIgnoreCase("null")) ? "" : uf;
    }

    public String getUfOrigem() {
        return (ufOrigem == null || ufOrigem.equalsIgnoreCase("null")) ? "" : ufOrigem;
    }

    /**
     * getCombustivel never returns null, so the branch really tests for an empty fuel text. With
     * model "GOL" and no fuel, the result is "GOL - " followed by the capitalized color.
     */
    public String getVeiculo() {
        return getCombustivel() == null || getCombustivel().equalsIgnoreCase("") ? getModelo() + " - " + getCor() : getModelo() + " - " + getCor() + " - " + getCombustivel();
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public void setAnoModelo(String anoModelo) {
        this.anoModelo = anoModelo;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCodigoRetorno(Integer codigoRetorno) {
        this.codigoRetorno = codigoRetorno;
    }

    public void setCodigoSituacao(Integer codigoSituacao) {
        this.codigoSituacao = codigoSituacao;
    }

    public void setCombustivel(String combustivel) {
        this.combustivel = combustivel;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFipe(String fipe) {
        this.fipe = fipe;
    }

    public void setInformacoesExtras(HashMap<String, String> informacoesExtras) {
        this.informacoesExtras = informacoesExtras;
    }

    public void setIpva(String ipva) {
        this.ipva = ipva;
    }

    public void setLicenciamento(String licenciamento) {
        this.licenciamento = licenciamento;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setMensagemRetorno(String mensagemRetorno) {
        this.mensagemRetorno = mensagemRetorno;
    }

    /**
     * getBuscaFipe reads this value without masking. A null set here makes that method return
     * null.
     */
    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    /**
     * The plate getters and toString all split at index 3, so they expect the letters to come
     * first.
     */
    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setPlacaModeloAntigo(String placaModeloAntigo) {
        this.placaModeloAntigo = placaModeloAntigo;
    }

    public void setPlacaModeloNovo(String placaModeloNovo) {
        this.placaModeloNovo = placaModeloNovo;
    }

    public void setPrecosFipe(List<FipeVehicle> precosFipe) {
        this.precosFipe = precosFipe;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    /**
     * Only TIPO_MERCOSUL suppresses the hyphen in getPlacaString. Every other value is shown
     * hyphenated.
     */
    public void setTipoPlaca(int tipoPlaca) {
        this.tipoPlaca = tipoPlaca;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public void setUfOrigem(String ufOrigem) {
        this.ufOrigem = ufOrigem;
    }

    /**
     * Reads raw fields, not the masked getters, so null values print as "null". The hyphen after
     * the third character is inserted whatever the plate type. A plate shorter than three
     * characters gives "". For "ABC1234" the output is "ABC-1234", then the situacao, then model
     * and model year on a second line, and the data on a third.
     */
    @Override
    public String toString() {
        return (placa != null && placa.length() >= 3) ?
                placa.substring(0, 3) + "-" + placa.substring(3) + " " + situacao + "\n" + modelo + " - " + anoModelo + "\n" + data : "";
    }
}

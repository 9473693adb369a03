/*
 * Maps Brazilian state codes and licence plates to display text and consultation addresses. Five
 * independent static lookups share no state and need no call order. One picks a
 * vehicle-consultation URL per two-letter code. One builds the state picker list, one turns a code
 * into a display name, one infers a state from a plate's three-letter prefix by lexicographic
 * range tests, and one gives a deadline text for a code and a plate's final digit. Code lookups
 * use equalsIgnoreCase, while the plate ranges use case-sensitive compareTo, and methods that read
 * string resources take a Context.
 */
package app.plate;

import android.content.Context;

import com.cyrono.consultaplacas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract with only static members, so it is used through the class name and never
 * instantiated. It holds no fields, so concurrent calls cannot interfere with each other through
 * this class.
 */
public abstract class DetranUtils {
    /**
     * @param uf sigla do estado
     * @param clipboard se verdadeiro, a URL de SC inclui os parâmetros placa e renavam a formatar
     */
    public static String getVehicleConsultUrl(String uf, boolean clipboard) {
        // The initial value doubles as the fallback: a code that matches no branch below, such as
        // "XX", returns this same address unchanged and without query parameters.
        String url = "http://consultas.detrannet.sc.gov.br/servicos/consultaveiculo.asp";

        // Each branch tests a distinct code case-insensitively, so "pe" and "PE" take the same
        // branch and the order of branches cannot change the result. A null uf throws
        // NullPointerException here because equalsIgnoreCase is called on it.
        if (uf.equalsIgnoreCase("PE")) {
            // Every branch except SC assigns a fixed string and ignores clipboard, so for those 26
            // codes both values of the flag give identical output.
            url = "http://www.detran.pe.gov.br/index.php?option=com_search_placa&placa=";

        } else if (uf.equalsIgnoreCase("AL")) {
            url = "https://www.detran.al.gov.br/veiculos/consulta-veiculo/menu_lateral";

        } else if (uf.equalsIgnoreCase("TO")) {
            url = "https://www.to.gov.br/detran/veiculos";

        } else if (uf.equalsIgnoreCase("SC")) {
            // Reassigns the same value as the fallback, so SC with clipboard false and an
            // unmatched code return the same text. The branch exists to give the query suffix
            // below a place to attach.
            url = "http://consultas.detrannet.sc.gov.br/servicos/consultaveiculo.asp";
            // Appends two %s placeholders in the order placa then renavam. A caller must
            // substitute both, for example with String.format(url, placa, renavam), before using
            // the result as an address. Left unformatted, the literal %s sequences stay in the
            // string.
            if (clipboard) url += "?placa=%s&renavam=%s";

        } else if (uf.equalsIgnoreCase("CE")) {
            url = "https://sistemas.detran.ce.gov.br/central/veiculos/consulta_completa";

        } else if (uf.equalsIgnoreCase("MA")) {
            url = "https://portal.detrannet.detran.ma.gov.br/Veiculo/Veiculos.cshtml";

        } else if (uf.equalsIgnoreCase("MS")) {
            url = "https://www.meudetran.ms.gov.br/veiculo_filtro_cnt/veiculo_filtro_cnt.php#";

        } else if (uf.equalsIgnoreCase("BA")) {
            url = "https://servicos.detran.ba.gov.br/SituacaoVeiculo";

        } else if (uf.equalsIgnoreCase("MG")) {
            url = "https://www.detran.mg.gov.br/veiculos/situacao-do-veiculo/consultar-situacao-do-veiculo";

        } else if (uf.equalsIgnoreCase("RR")) {
            url = "https://www.rr.getran.com.br/site/apps/veiculo/filtrar-chassi-sng.jsp";

        } else if (uf.equalsIgnoreCase("SP")) {
            url = "https://www.detran.sp.gov.br/wps/portal/portaldetran/cidadao/veiculos/servicos/pesquisaDebitosRestricoesVeiculos";

        } else if (uf.equalsIgnoreCase("RJ")) {
            url = "http://www.detran.rj.gov.br/_monta_aplicacoes.asp?cod=16&tipo=consulta_multa";

        } else if (uf.equalsIgnoreCase("DF")) {
            url = "https://portal.detran.df.gov.br/area-publica/veiculo/debitos";

        } else if (uf.equalsIgnoreCase("GO")) {
            url = "https://www.detran.go.gov.br/psw/#/pages/conteudo/consulta-veiculo/placa/renavan";

        } else if (uf.equalsIgnoreCase("PI")) {
            url = "http://taxas.detran.pi.gov.br/multa/index.jsf";

        } else if (uf.equalsIgnoreCase("RO")) {
            url = "https://consulta.detran.ro.gov.br/CentralDeConsultasInternet/Software/ViewConsultaVeiculos.aspx";

        } else if (uf.equalsIgnoreCase("RS")) {
            url = "https://pcsdetran.rs.gov.br/consulta-veiculo";

        } else if (uf.equalsIgnoreCase("RN")) {
            url = "http://www2.detran.rn.gov.br/externo/consultarveiculo.asp";

        } else if (uf.equalsIgnoreCase("PB")) {
            url = "https://detran.pb.gov.br/formularios/multas-consulta-e-emissao-de-boleto-bancario";

        } else if (uf.equalsIgnoreCase("ES")) {
            url = "http://publicodetran.es.gov.br/NovoConsultaVeiculoES.asp";

        } else if (uf.equalsIgnoreCase("PA")) {
            url = "http://www.detran.pa.gov.br/sistransito/detran-web/servicos/veiculos/indexRenavam.jsf";

        } else if (uf.equalsIgnoreCase("AM")) {
            url = "https://digital.detran.am.gov.br/?openModalVeiculo=%2Fveiculo%2F";

        } else if (uf.equalsIgnoreCase("AP")) {
            url = "http://www.detran.ap.gov.br/detranap/veiculo/consulta-de-veiculos/";

        } else if (uf.equalsIgnoreCase("SE")) {
            url = "https://www.detran.se.gov.br/portal/?pg=cons_multa";

        } else if (uf.equalsIgnoreCase("MT")) {
            url = "https://www.detran.mt.gov.br";

        } else if (uf.equalsIgnoreCase("AC")) {
            url = "https://www.detran.ac.gov.br/site/apps/veiculo/consulta/filtro-consulta-veiculo.jsp";

        } else if (uf.equalsIgnoreCase("PR")) {
            url = "http://www.extratodebito.detran.pr.gov.br/detranextratos/geraExtrato.do?action=iniciarProcesso";

        }
        // Every path reaches this single return with url set, either by a branch or by the
        // fallback, so the method does not return null.
        return url;
    }

    /**
     * Builds a new ArrayList on every call, so callers may modify the result without affecting
     * later calls. It holds 28 entries: position 0 is a resource string and positions 1 to 27 are
     * "Name - XX" entries in alphabetical order of the state name. The last two characters of each
     * of those entries form a code that getVehicleConsultUrl, getStateName and getDeadlineText all
     * match by name. For example, "Bahia - BA" yields "BA". The return type is the raw List, so
     * callers assigning it to List<String> get an unchecked conversion.
     */
    public static List getStateNames(Context context) {
        List<String> estados = new ArrayList<String>();
        // Position 0 comes from resources and follows the Context's locale, unlike the fixed
        // Portuguese names after it. A state therefore sits one position later than its
        // alphabetical index, e.g. Acre at 1 and Tocantins at 27.
        estados.add(context.getString(R.string.selecionado_estado));
        estados.add("Acre - AC");
        estados.add("Alagoas - AL");
        estados.add("Amapá - AP");
        estados.add("Amazonas - AM");
        estados.add("Bahia - BA");
        estados.add("Ceará - CE");
        estados.add("Distrito Federal - DF");
        estados.add("Espírito Santo - ES");
        estados.add("Goiás - GO");
        estados.add("Maranhão - MA");
        estados.add("Mato Grosso - MT");
        estados.add("Mato Grosso do Sul - MS");
        estados.add("Minas Gerais - MG");
        estados.add("Pará - PA");
        estados.add("Paraíba - PB");
        estados.add("Paraná - PR");
        estados.add("Pernambuco - PE");
        estados.add("Piauí - PI");
        estados.add("Rio de Janeiro - RJ");
        estados.add("Rio Grande do Norte - RN");
        estados.add("Rio Grande do Sul - RS");
        estados.add("Rondônia - RO");
        estados.add("Roraima - RR");
        estados.add("Santa Catarina - SC");
        estados.add("São Paulo - SP");
        estados.add("Sergipe - SE");
        estados.add("Tocantins - TO");

        return estados;
    }

    /**
     * Resolves a two-letter code, compared case-insensitively, to display text. For 19 codes that
     * text is a string resource. For PE, RJ, SC, AL, TO, RN, AC and RR the method returns the
     * two-letter code itself in upper case, even when the input was lower case. For example, "rj"
     * gives "RJ". Unknown codes give the placa_invalida resource text. A null estado throws
     * NullPointerException at the first comparison.
     */
    public static String getStateName(Context context, String estado) {
        // The 0 is only a starting value: every branch below either returns or assigns a resource
        // id, so getString never receives 0.
        int id = 0;
        if (estado.equalsIgnoreCase("PR")) {
            id = R.string.parana_pr;
        } else if (estado.equalsIgnoreCase("SP")) {
            id = R.string.sao_paulo_sp;
        } else if (estado.equalsIgnoreCase("MG")) {
            id = R.string.minas_gerais_mg;
        } else if (estado.equalsIgnoreCase("MA")) {
            id = R.string.maranhao_ma;
        } else if (estado.equalsIgnoreCase("MS")) {
            id = R.string.mato_grosso_do_sul_ms;
        } else if (estado.equalsIgnoreCase("CE")) {
            id = R.string.ceara_ce;
        } else if (estado.equalsIgnoreCase("SE")) {
            id = R.string.sergipe_se;
        } else if (estado.equalsIgnoreCase("RS")) {
            id = R.string.rio_grande_do_sul_rs;
        } else if (estado.equalsIgnoreCase("DF")) {
            id = R.string.distrito_federal_df;
        } else if (estado.equalsIgnoreCase("BA")) {
            id = R.string.bahia_ba;
        } else if (estado.equalsIgnoreCase("PA")) {
            id = R.string.para_pa;
        } else if (estado.equalsIgnoreCase("AM")) {
            id = R.string.amazonas_am;
        } else if (estado.equalsIgnoreCase("MT")) {
            id = R.string.mato_grosso_mt;
        } else if (estado.equalsIgnoreCase("GO")) {
            id = R.string.goias_go;
        } else if (estado.equalsIgnoreCase("PE")) {
            // Returns before any resource lookup, so the Context is not touched for this code or
            // for the other seven codes that return literals. The results therefore do not change
            // with locale.
            return "PE";
        } else if (estado.equalsIgnoreCase("RJ")) {
            return "RJ";
        } else if (estado.equalsIgnoreCase("PI")) {
            id = R.string.piaui_pi;
        } else if (estado.equalsIgnoreCase("SC")) {
            return "SC";
        } else if (estado.equalsIgnoreCase("PB")) {
            id = R.string.paraiba_pb;
        } else if (estado.equalsIgnoreCase("ES")) {
            id = R.string.espirito_santo_es;
        } else if (estado.equalsIgnoreCase("AL")) {
            return "AL";
        } else if (estado.equalsIgnoreCase("TO")) {
            return "TO";
        } else if (estado.equalsIgnoreCase("RN")) {
            return "RN";
        } else if (estado.equalsIgnoreCase("AC")) {
            return "AC";
        } else if (estado.equalsIgnoreCase("RR")) {
            return "RR";
        } else if (estado.equalsIgnoreCase("RO")) {
            id = R.string.rondonia_ro;
        } else if (estado.equalsIgnoreCase("AP")) {
            id = R.string.amapa_ap;
        } else {
            // An unrecognised code, including a full name like "Paraná", falls here and yields the
            // same text as an unmatched plate in getStateFromPlate. Callers cannot tell an unknown
            // code from an invalid plate by the result.
            id = R.string.placa_invalida;
        }
        // Looks up the resource through the given Context, so the text follows that Context's
        // configuration and locale.
        return context.getString(id);
    }

    // Verify state from license plate
    public static String getStateFromPlate(Context context, String plate) {
        // plate needs at least three characters; shorter input makes substring throw
        // StringIndexOutOfBoundsException. letras is the first three characters and numeros is
        // everything after them, whatever its length. For example, "SAV1234" gives "SAV" and
        // "1234".
        String letras = plate.substring(0, 3);
        // numeros is used only by the SAV test below, and that test compares strings, not numbers.
        // "0000" fails because it sorts before "0001", while "12345" and "1A23" both pass because
        // their first characters sort before '9'. For a three-character plate, numeros is empty
        // and sorts before "0001", so a bare "SAV" is not matched by that test.
        String numeros = plate.substring(3);
        // Every branch of the chain either assigns id or returns, so the final getString call is
        // reached only with id set by a range branch.
        int id = 0;

        // The chain checks branches top to bottom and stops at the first match. Only the rejected
        // prefix here and the SAV test use equalsIgnoreCase; every range uses compareTo, which is
        // case-sensitive. Lower-case letters have higher code points than any upper-case bound, so
        // "abc" fails every range and returns placa_invalida. Example: "ABC1234" gives letras
        // "ABC", which sorts between "AAA" and "BEZ", so the result is the Paraná resource.
        // Branches whose two bounds are equal, such as OZA, match only that exact prefix.
        if (letras.equalsIgnoreCase("GAY"))         return context.getString(R.string.placa_invalida);
        // PR - Paraná
        else if (letras.compareTo("AAA") >= 0  &&   letras.compareTo("BEZ") <= 0)   id = R.string.parana_pr;
        else if (letras.compareTo("RHA") >= 0  &&   letras.compareTo("RHZ") <= 0)   id = R.string.parana_pr;
        // SP - São Paulo
        else if (letras.compareTo("BFA") >= 0  &&   letras.compareTo("GKI") <= 0)   id = R.string.sao_paulo_sp;
        else if (letras.equalsIgnoreCase("SAV") && numeros.compareTo("0001") >= 0
                                                &&  numeros.compareTo("9999") <= 0) id = R.string.sao_paulo_sp;
        else if (letras.compareTo("QSN") >= 0  &&   letras.compareTo("QSZ") <= 0)   id = R.string.sao_paulo_sp;
        // MG - Minas Gerais
        else if (letras.compareTo("GKJ") >= 0  &&   letras.compareTo("HOK") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("NXX") >= 0  &&   letras.compareTo("NYG") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("OLO") >= 0  &&   letras.compareTo("OMH") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("OOV") >= 0  &&   letras.compareTo("ORC") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("OWH") >= 0  &&   letras.compareTo("OXK") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("PUA") >= 0  &&   letras.compareTo("PZZ") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("QMQ") >= 0  &&   letras.compareTo("QQZ") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("QUA") >= 0  &&   letras.compareTo("QUZ") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("QWR") >= 0  &&   letras.compareTo("QXZ") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("RFA") >= 0  &&   letras.compareTo("RGD") <= 0)   id = R.string.minas_gerais_mg;
        else if (letras.compareTo("RMD") >= 0  &&   letras.compareTo("RNZ") <= 0)   id = R.string.minas_gerais_mg;
        // MA - Maranhão
        else if (letras.compareTo("HOL") >= 0  &&   letras.compareTo("HQE") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("NHA") >= 0  &&   letras.compareTo("NHT") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("NMP") >= 0  &&   letras.compareTo("NNI") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("NWS") >= 0  &&   letras.compareTo("NXQ") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("OIR") >= 0  &&   letras.compareTo("OJQ") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("OXQ") >= 0  &&   letras.compareTo("OXZ") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("PSA") >= 0  &&   letras.compareTo("PTZ") <= 0)   id = R.string.maranhao_ma;
        else if (letras.compareTo("ROA") >= 0  &&   letras.compareTo("ROZ") <= 0)   id = R.string.maranhao_ma;
        // MS - Mato Grosso do Sul
        else if (letras.compareTo("HQF") >= 0  &&   letras.compareTo("HTW") <= 0)   id = R.string.mato_grosso_do_sul_ms;
        else if (letras.compareTo("NRF") >= 0  &&   letras.compareTo("NSD") <= 0)   id = R.string.mato_grosso_do_sul_ms;
        else if (letras.compareTo("OOG") >= 0  &&   letras.compareTo("OOU") <= 0)   id = R.string.mato_grosso_do_sul_ms;
        else if (letras.compareTo("QAA") >= 0  &&   letras.compareTo("QAZ") <= 0)   id = R.string.mato_grosso_do_sul_ms;
        else if (letras.compareTo("REW") >= 0  &&   letras.compareTo("REZ") <= 0)   id = R.string.mato_grosso_do_sul_ms;
        // CE - Ceará
        else if (letras.compareTo("HTX") >= 0  &&   letras.compareTo("HZA") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("NQL") >= 0  &&   letras.compareTo("NRE") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("NUM") >= 0  &&   letras.compareTo("NVF") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("OCB") >= 0  &&   letras.compareTo("OCU") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("OHX") >= 0  &&   letras.compareTo("OIQ") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("ORN") >= 0  &&   letras.compareTo("OSV") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("OZA") >= 0  &&   letras.compareTo("OZA") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("PMA") >= 0  &&   letras.compareTo("POZ") <= 0)   id = R.string.ceara_ce;
        else if (letras.compareTo("RIA") >= 0  &&   letras.compareTo("RIN") <= 0)   id = R.string.ceara_ce;
        // SE - Sergipe
        else if (letras.compareTo("HZB") >= 0  &&   letras.compareTo("IAP") <= 0)   id = R.string.sergipe_se;
        else if (letras.compareTo("NVG") >= 0  &&   letras.compareTo("NVN") <= 0)   id = R.string.sergipe_se;
        else if (letras.compareTo("OEJ") >= 0  &&   letras.compareTo("OES") <= 0)   id = R.string.sergipe_se;
        else if (letras.compareTo("OZB") >= 0  &&   letras.compareTo("OZB") <= 0)   id = R.string.sergipe_se;
        else if (letras.compareTo("QKN") >= 0  &&   letras.compareTo("QKZ") <= 0)   id = R.string.sergipe_se;
        else if (letras.compareTo("QMA") >= 0  &&   letras.compareTo("QMP") <= 0)   id = R.string.sergipe_se;
        // RS - Rio Grande do Sul
        else if (letras.compareTo("IAQ") >= 0  &&   letras.compareTo("JDO") <= 0)   id = R.string.rio_grande_do_sul_rs;
        // DF - Distrito Federal
        else if (letras.compareTo("JDP") >= 0  &&   letras.compareTo("JKR") <= 0)   id = R.string.distrito_federal_df;
        else if (letras.compareTo("OVM") >= 0  &&   letras.compareTo("OVV") <= 0)   id = R.string.distrito_federal_df;
        else if (letras.compareTo("OZW") >= 0  &&   letras.compareTo("PBZ") <= 0)   id = R.string.distrito_federal_df;
        else if (letras.compareTo("REC") >= 0  &&   letras.compareTo("REV") <= 0)   id = R.string.distrito_federal_df;
        // BA - Bahia
        else if (letras.compareTo("JKS") >= 0  &&   letras.compareTo("JSZ") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("NTD") >= 0  &&   letras.compareTo("NTW") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("NYH") >= 0  &&   letras.compareTo("NZZ") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("OKI") >= 0  &&   letras.compareTo("OLG") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("OUF") >= 0  &&   letras.compareTo("OVD") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("OZC") >= 0  &&   letras.compareTo("OZV") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("PJA") >= 0  &&   letras.compareTo("PLZ") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("QTU") >= 0  &&   letras.compareTo("QTZ") <= 0)   id = R.string.bahia_ba;
        else if (letras.compareTo("RCO") >= 0  &&   letras.compareTo("RDR") <= 0)   id = R.string.bahia_ba;
        // PA - Pará
        else if (letras.compareTo("JTA") >= 0  &&   letras.compareTo("JWE") <= 0)   id = R.string.para_pa;
        else if (letras.compareTo("NSE") >= 0  &&   letras.compareTo("NTC") <= 0)   id = R.string.para_pa;
        else if (letras.compareTo("OBT") >= 0  &&   letras.compareTo("OCA") <= 0)   id = R.string.para_pa;
        else if (letras.compareTo("OFI") >= 0  &&   letras.compareTo("OFW") <= 0)   id = R.string.para_pa;
        else if (letras.compareTo("OSW") >= 0  &&   letras.compareTo("OTZ") <= 0)   id = R.string.para_pa;
        else if (letras.compareTo("QDA") >= 0  &&   letras.compareTo("QEZ") <= 0)   id = R.string.para_pa;
        else if (letras.compareTo("QVA") >= 0  &&   letras.compareTo("QVZ") <= 0)   id = R.string.para_pa;
        // AM - Amazonas
        else if (letras.compareTo("JWF") >= 0  &&   letras.compareTo("JXY") <= 0 )  id = R.string.amazonas_am;
        else if (letras.compareTo("NOI") >= 0  &&   letras.compareTo("NPB") <= 0 )  id = R.string.amazonas_am;
        else if (letras.compareTo("OAA") >= 0  &&   letras.compareTo("OAO") <= 0 )  id = R.string.amazonas_am;
        else if (letras.compareTo("OXM") >= 0  &&   letras.compareTo("OXM") <= 0 )  id = R.string.amazonas_am;
        else if (letras.compareTo("PHA") >= 0  &&   letras.compareTo("PHZ") <= 0 )  id = R.string.amazonas_am;
        else if (letras.compareTo("QZA") >= 0  &&   letras.compareTo("QZZ") <= 0 )  id = R.string.amazonas_am;
        // MT - Mato Grosso
        else if (letras.compareTo("JXZ") >= 0  &&   letras.compareTo("KAU") <= 0)   id = R.string.mato_grosso_mt;
        else if (letras.compareTo("NIY") >= 0  &&   letras.compareTo("NJW") <= 0)   id = R.string.mato_grosso_mt;
        else if (letras.compareTo("NPC") >= 0  &&   letras.compareTo("NPQ") <= 0)   id = R.string.mato_grosso_mt;
        else if (letras.compareTo("NTX") >= 0  &&   letras.compareTo("NUG") <= 0)   id = R.string.mato_grosso_mt;
        else if (letras.compareTo("OAP") >= 0  &&   letras.compareTo("OBS") <= 0)   id = R.string.mato_grosso_mt;
        else if (letras.compareTo("QBA") >= 0  &&   letras.compareTo("QCZ") <= 0)   id = R.string.mato_grosso_mt;
        else if (letras.compareTo("RAK") >= 0  &&   letras.compareTo("RAZ") <= 0)   id = R.string.mato_grosso_mt;
        // GO - Goias
        else if (letras.compareTo("KAV") >= 0  &&   letras.compareTo("KFC") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("NFC") >= 0  &&   letras.compareTo("NGZ") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("NJX") >= 0  &&   letras.compareTo("NLU") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("NVO") >= 0  &&   letras.compareTo("NWR") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("OGH") >= 0  &&   letras.compareTo("OHA") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("OMI") >= 0  &&   letras.compareTo("OOF") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("PQA") >= 0  &&   letras.compareTo("PRZ") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("QTN") >= 0  &&   letras.compareTo("QTS") <= 0)   id = R.string.goias_go;
        else if (letras.compareTo("RBK") >= 0  &&   letras.compareTo("RCN") <= 0)   id = R.string.goias_go;
        // PE - Pernambuco
        else if (letras.compareTo("KFD") >= 0  &&   letras.compareTo("KME") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("NXU") >= 0  &&   letras.compareTo("NXW") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("OYL") >= 0  &&   letras.compareTo("OYZ") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("PCA") >= 0  &&   letras.compareTo("PED") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("PEE") >= 0  &&   letras.compareTo("PFQ") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("PFR") >= 0  &&   letras.compareTo("PGK") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("PGL") >= 0  &&   letras.compareTo("PGU") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("PGV") >= 0  &&   letras.compareTo("PGZ") <= 0)   id = R.string.pernambuco_pe;
        else if (letras.compareTo("QYA") >= 0  &&   letras.compareTo("QYZ") <= 0)   id = R.string.pernambuco_pe;
        // RJ - Rio de Janeiro
        else if (letras.compareTo("KMF") >= 0  &&   letras.compareTo("LVE") <= 0)   return "RIO DE JANEIRO-RJ";
        else if (letras.compareTo("RIO") >= 0  &&   letras.compareTo("RIO") <= 0)   return "RIO DE JANEIRO-RJ";
        else if (letras.compareTo("RIP") >= 0  &&   letras.compareTo("RKV") <= 0)   return "RIO DE JANEIRO-RJ";
        // PI - Piauí
        else if (letras.compareTo("LFV") >= 0  &&   letras.compareTo("LWQ") <= 0)   id = R.string.piaui_pi;
        else if (letras.compareTo("NHU") >= 0  &&   letras.compareTo("NIX") <= 0)   id = R.string.piaui_pi;
        else if (letras.compareTo("ODU") >= 0  &&   letras.compareTo("OEI") <= 0)   id = R.string.piaui_pi;
        else if (letras.compareTo("OUA") >= 0  &&   letras.compareTo("OUE") <= 0)   id = R.string.piaui_pi;
        else if (letras.compareTo("OVW") >= 0  &&   letras.compareTo("OVY") <= 0)   id = R.string.piaui_pi;
        else if (letras.compareTo("PIA") >= 0  &&   letras.compareTo("PIZ") <= 0)   id = R.string.piaui_pi;
        else if (letras.compareTo("QRN") >= 0  &&   letras.compareTo("QRZ") <= 0)   id = R.string.piaui_pi;
        // SC - Santa Catarina
        else if (letras.compareTo("LWR") >= 0  &&   letras.compareTo("MMM") <= 0)   id = R.string.santa_catarina_sc;
        else if (letras.compareTo("OKD") >= 0  &&   letras.compareTo("OKH") <= 0)   id = R.string.santa_catarina_sc;
        else if (letras.compareTo("QHA") >= 0  &&   letras.compareTo("QJZ") <= 0)   id = R.string.santa_catarina_sc;
        else if (letras.compareTo("QTK") >= 0  &&   letras.compareTo("QTM") <= 0)   id = R.string.santa_catarina_sc;
        else if (letras.compareTo("RAA") >= 0  &&   letras.compareTo("RAJ") <= 0)   id = R.string.santa_catarina_sc;
        else if (letras.compareTo("RDS") >= 0  &&   letras.compareTo("REB") <= 0)   id = R.string.santa_catarina_sc;
        else if (letras.compareTo("RKW") >= 0  &&   letras.compareTo("RLP") <= 0)   id = R.string.santa_catarina_sc;
        // PB - Paraiba
        else if (letras.compareTo("MMN") >= 0  &&   letras.compareTo("MOW") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("NPR") >= 0  &&   letras.compareTo("NQK") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("OET") >= 0  &&   letras.compareTo("OFH") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("OFX") >= 0  &&   letras.compareTo("OGG") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("OXO") >= 0  &&   letras.compareTo("OXO") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("QFA") >= 0  &&   letras.compareTo("QFZ") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("QSA") >= 0  &&   letras.compareTo("QSM") <= 0)   id = R.string.paraiba_pb;
        else if (letras.compareTo("RLQ") >= 0  &&   letras.compareTo("RMC") <= 0)   id = R.string.paraiba_pb;
        // ES - Espirito Santo
        else if (letras.compareTo("MOX") >= 0  &&   letras.compareTo("MTZ") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("OCV") >= 0  &&   letras.compareTo("ODT") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("OVE") >= 0  &&   letras.compareTo("OVF") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("OVH") >= 0  &&   letras.compareTo("OVL") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("OYD") >= 0  &&   letras.compareTo("OYK") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("PPA") >= 0  &&   letras.compareTo("PPZ") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("QRB") >= 0  &&   letras.compareTo("QRM") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("RBA") >= 0  &&   letras.compareTo("RBJ") <= 0)   id = R.string.espirito_santo_es;
        else if (letras.compareTo("RQM") >= 0  &&   letras.compareTo("RQZ") <= 0)   id = R.string.espirito_santo_es;
        // AL - Alagoas
        else if (letras.compareTo("MUA") >= 0  &&   letras.compareTo("MVK") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("NLV") >= 0  &&   letras.compareTo("NMO") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("OHB") >= 0  &&   letras.compareTo("OHK") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("ORD") >= 0  &&   letras.compareTo("ORM") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("OXN") >= 0  &&   letras.compareTo("OXN") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("QLA") >= 0  &&   letras.compareTo("QLM") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("QTT") >= 0  &&   letras.compareTo("QTT") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("QWG") >= 0  &&   letras.compareTo("QWL") <= 0 )  id = R.string.alagoas_al;
        else if (letras.compareTo("RGO") >= 0  &&   letras.compareTo("RGZ") <= 0 )  id = R.string.alagoas_al;
        // TO - Tocantins
        else if (letras.compareTo("MVL") >= 0  &&   letras.compareTo("MXG") <= 0)   id = R.string.tocantins_to;
        else if (letras.compareTo("OLH") >= 0  &&   letras.compareTo("OLN") <= 0)   id = R.string.tocantins_to;
        else if (letras.compareTo("OYA") >= 0  &&   letras.compareTo("OYC") <= 0)   id = R.string.tocantins_to;
        else if (letras.compareTo("QKA") >= 0  &&   letras.compareTo("QKM") <= 0)   id = R.string.tocantins_to;
        else if (letras.compareTo("QWA") >= 0  &&   letras.compareTo("QWF") <= 0)   id = R.string.tocantins_to;
        else if (letras.compareTo("RSA") >= 0  &&   letras.compareTo("RSJ") <= 0)   id = R.string.tocantins_to;
        // RN - Rio Grande do Norte
        else if (letras.compareTo("MXH") >= 0  &&   letras.compareTo("MZM") <= 0)   id = R.string.rio_grande_do_norte_rn;
        else if (letras.compareTo("NNJ") >= 0  &&   letras.compareTo("NOH") <= 0)   id = R.string.rio_grande_do_norte_rn;
        else if (letras.compareTo("OJR") >= 0  &&   letras.compareTo("OKC") <= 0)   id = R.string.rio_grande_do_norte_rn;
        else if (letras.compareTo("OVZ") >= 0  &&   letras.compareTo("OWG") <= 0)   id = R.string.rio_grande_do_norte_rn;
        else if (letras.compareTo("QGA") >= 0  &&   letras.compareTo("QGZ") <= 0)   id = R.string.rio_grande_do_norte_rn;
        else if (letras.compareTo("RGN") >= 0  &&   letras.compareTo("RGN") <= 0)   id = R.string.rio_grande_do_norte_rn;
        else if (letras.compareTo("RGE") >= 0  &&   letras.compareTo("RGM") <= 0)   id = R.string.rio_grande_do_norte_rn;
        // AC - Acre
        else if (letras.compareTo("MZN") >= 0  &&   letras.compareTo("NAG") <= 0 )  id = R.string.acre_ac;
        else if (letras.compareTo("NXR") >= 0  &&   letras.compareTo("NXT") <= 0 )  id = R.string.acre_ac;
        else if (letras.compareTo("OVG") >= 0  &&   letras.compareTo("OVG") <= 0 )  id = R.string.acre_ac;
        else if (letras.compareTo("OXP") >= 0  &&   letras.compareTo("OXP") <= 0 )  id = R.string.acre_ac;
        else if (letras.compareTo("QLU") >= 0  &&   letras.compareTo("QLZ") <= 0 )  id = R.string.acre_ac;
        else if (letras.compareTo("QWM") >= 0  &&   letras.compareTo("QWQ") <= 0 )  id = R.string.acre_ac;
        // RR - Roraima
        else if (letras.compareTo("NAH") >= 0  &&   letras.compareTo("NBA") <= 0)   id = R.string.roraima_rr;
        else if (letras.compareTo("NUH") >= 0  &&   letras.compareTo("NUL") <= 0)   id = R.string.roraima_rr;
        // RO - Rondônia
        else if (letras.compareTo("NBB") >= 0  &&   letras.compareTo("NEH") <= 0)   id = R.string.rondonia_ro;
        else if (letras.compareTo("OHL") >= 0  &&   letras.compareTo("OHW") <= 0)   id = R.string.rondonia_ro;
        else if (letras.compareTo("OXL") >= 0  &&   letras.compareTo("OXL") <= 0)   id = R.string.rondonia_ro;
        else if (letras.compareTo("QRA") >= 0  &&   letras.compareTo("QRA") <= 0)   id = R.string.rondonia_ro;
        else if (letras.compareTo("QTA") >= 0  &&   letras.compareTo("QTJ") <= 0)   id = R.string.rondonia_ro;
        // AP - Amapá
        else if (letras.compareTo("NEI") >= 0  &&   letras.compareTo("NFB") <= 0 )  id = R.string.amapa_ap;
        else if (letras.compareTo("QLN") >= 0  &&   letras.compareTo("QLT") <= 0 )  id = R.string.amapa_ap;

        // Placas não encontradas:
        else return context.getString(R.string.placa_invalida);

        // Three of the RJ branches return the fixed text "RIO DE JANEIRO-RJ" without a resource,
        // so that result does not follow the locale. Every other matched range resolves here,
        // including SC, PE, AL, TO, RN, AC and RR. For those seven states, this method yields a
        // resource text while getStateName returns the bare code.
        return context.getString(id);
    }


    /**
     * Returns a deadline text for estado and a key finalPlaca from 0 to 9, with its first character
     * upper-cased. Only the final branch, used for codes without a table of their own, has a
     * default. For every named state, a key outside 0 to 9 leaves texto empty, and the substring
     * at the end then throws StringIndexOutOfBoundsException. Callers must therefore keep finalPlaca
     * within 0 to 9 for those states.
     */
    public static String getDeadlineText(String estado, int finalPlaca){
        // Each branch below only chooses texto; the single exit at the end applies capitalization.
        // Adding a state means adding a branch before the final else, or it falls into the shared
        // table there.
        String texto = "";
        // Branches test distinct codes case-insensitively, so their order does not affect the
        // result. A null estado throws NullPointerException here.
        if (estado.equalsIgnoreCase("SE")){
            // Sergipe: finals 1 and 2 share "até 29 de março". Each later final moves one month
            // forward through "até 31 outubro" for 9, and final 0 gives "até 29 novembro".
            switch (finalPlaca){
                case 0: texto = "até 29 novembro"; break;
                case 1: texto = "até 29 de março"; break;
                case 2: texto = "até 29 de março"; break;
                case 3: texto = "até 30 de abril"; break;
                case 4: texto = "até 31 de maio"; break;
                case 5: texto = "até 28 de junho"; break;
                case 6: texto = "até 31 de julho"; break;
                case 7: texto = "até 30 agosto"; break;
                case 8: texto = "até 30 setembro"; break;
                case 9: texto = "até 31 outubro"; break;
            }
        } else if (estado.equalsIgnoreCase("SP")){
            // São Paulo gives months without days. Finals 5 and 6 both give "até agosto", and
            // final 0 gives "até dezembro", the last month in this table.
            switch (finalPlaca){
                case 0: texto = "até dezembro"; break;
                case 1: texto = "até abril"; break;
                case 2: texto = "até maio"; break;
                case 3: texto = "até junho"; break;
                case 4: texto = "até julho"; break;
                case 5: texto = "até agosto"; break;
                case 6: texto = "até agosto"; break;
                case 7: texto = "até setembro"; break;
                case 8: texto = "até outubro"; break;
                case 9: texto = "até novembro"; break;
            }
        } else if (estado.equalsIgnoreCase("AM")){
            // This table is entry for entry the same as the SP table above, so a change to one
            // does not carry over to the other.
            switch (finalPlaca){
                case 0: texto = "até dezembro"; break;
                case 1: texto = "até abril"; break;
                case 2: texto = "até maio"; break;
                case 3: texto = "até junho"; break;
                case 4: texto = "até julho"; break;
                case 5: texto = "até agosto"; break;
                case 6: texto = "até agosto"; break;
                case 7: texto = "até setembro"; break;
                case 8: texto = "até outubro"; break;
                case 9: texto = "até novembro"; break;
            }
        } else if (estado.equalsIgnoreCase("SC") || estado.equalsIgnoreCase("RR")){
            // SC and RR share the outer condition, and these two plain ifs pick the table. The
            // codes differ, so exactly one of them runs for any estado that reached this branch.
            if (estado.equalsIgnoreCase("SC"))
                switch (finalPlaca){
                // The SC and RR tables differ only at final 0: SC gives "até 15 de dezembro", RR
                // gives "até 31 de dezembro". Finals 1 to 9 are identical in both.
                case 0: texto = "até 15 de dezembro"; break;
                case 1: texto = "até 31 de março"; break;
                case 2: texto = "até 30 de abril"; break;
                case 3: texto = "até 31 de maio"; break;
                case 4: texto = "até 30 de junho"; break;
                case 5: texto = "até 31 de julho"; break;
                case 6: texto = "até 31 de agosto"; break;
                case 7: texto = "até 30 de setembro"; break;
                case 8: texto = "até 31 de outubro"; break;
                case 9: texto = "até 30 de novembro"; break;
            }
            // Second inner test of the shared branch; it runs after the SC test and overwrites
            // nothing, because an SC estado fails this condition.
            if (estado.equalsIgnoreCase("RR"))
                switch (finalPlaca){
                case 0: texto = "até 31 de dezembro"; break;
                case 1: texto = "até 31 de março"; break;
                case 2: texto = "até 30 de abril"; break;
                case 3: texto = "até 31 de maio"; break;
                case 4: texto = "até 30 de junho"; break;
                case 5: texto = "até 31 de julho"; break;
                case 6: texto = "até 31 de agosto"; break;
                case 7: texto = "até 30 de setembro"; break;
                case 8: texto = "até 31 de outubro"; break;
                case 9: texto = "até 30 de novembro"; break;
            }
        } else if (estado.equalsIgnoreCase("MS")){
            // Mato Grosso do Sul groups finals in pairs on some months: 1 and 2 in April, 4 and 5
            // in June, 7 and 8 in August. Final 0 gives "até outubro", so the year closes before
            // November here.
            switch (finalPlaca){
            case 0: texto = "até outubro"; break;
            case 1: texto = "até abril"; break;
            case 2: texto = "até abril"; break;
            case 3: texto = "até maio"; break;
            case 4: texto = "até junho"; break;
            case 5: texto = "até junho"; break;
            case 6: texto = "até julho"; break;
            case 7: texto = "até agosto"; break;
            case 8: texto = "até agosto"; break;
            case 9: texto = "até setembro"; break;
        }
        } else if (estado.equalsIgnoreCase("RS")){
            // Rio Grande do Sul groups finals by three: 1 to 3 give April, 4 to 6 give May, and 7
            // to 9 give June. Final 0 also gives June, so four finals share "até 30 de junho".
            switch (finalPlaca){
                case 0: texto = "até 30 de junho";  break;
                case 1: texto = "até 30 de abril";  break;
                case 2: texto = "até 30 de abril";  break;
                case 3: texto = "até 30 de abril";  break;
                case 4: texto = "até 31 de maio";   break;
                case 5: texto = "até 31 de maio";   break;
                case 6: texto = "até 31 de maio";   break;
                case 7: texto = "até 30 de junho";  break;
                case 8: texto = "até 30 de junho";  break;
                case 9: texto = "até 30 de junho";  break;
            }
        } else if (estado.equalsIgnoreCase("RO")){
            // Rondônia: finals 1 to 3 all give "até 31 de março", then one month per final up to
            // 9, and final 0 gives October.
            switch (finalPlaca){
                case 0: texto = "até 31 de outubro";    break;
                case 1: texto = "até 31 de março";      break;
                case 2: texto = "até 31 de março";      break;
                case 3: texto = "até 31 de março";      break;
                case 4: texto = "até 30 de abril";      break;
                case 5: texto = "até 30 de maio";       break;
                case 6: texto = "até 30 de junho";      break;
                case 7: texto = "até 31 de junho";      break;
                case 8: texto = "até 29 de agosto";     break;
                case 9: texto = "até 30 de setembro";   break;
            }
        } else if (estado.equalsIgnoreCase("TO")){
            // Tocantins pairs finals on the same date: 1 and 2, 3 and 4, 5 and 6, 7 and 8. Final 9
            // and final 0 both give "até 15 de setembro".
            switch (finalPlaca){
                case 0: texto = "até 15 de setembro";   break;
                case 1: texto = "até 15 de maio";       break;
                case 2: texto = "até 15 de maio";       break;
                case 3: texto = "até 16 de junho";      break;
                case 4: texto = "até 16 de junho";      break;
                case 5: texto = "até 15 de julho";      break;
                case 6: texto = "até 15 de julho";      break;
                case 7: texto = "até 15 de agosto";     break;
                case 8: texto = "até 15 de agosto";     break;
                case 9: texto = "até 15 de setembro";   break;
            }
        } else if (estado.equalsIgnoreCase("GO")){
            // Goiás gives a distinct day for each final. Days are written with two digits where
            // needed, e.g. "até 09 de agosto" for 6; the capitalized result keeps the leading
            // zero.
            switch (finalPlaca){
                case 0: texto = "até 29 de novembro";   break;
                case 1: texto = "até 27 de março";      break;
                case 2: texto = "até 11 de abril";      break;
                case 3: texto = "até 10 de maio";       break;
                case 4: texto = "até 13 de junho";      break;
                case 5: texto = "até 11 de julho";      break;
                case 6: texto = "até 09 de agosto";     break;
                case 7: texto = "até 12 de setembro";   break;
                case 8: texto = "até 10 de outubro";    break;
                case 9: texto = "até 13 de novembro";   break;
            }
        } else if (estado.equalsIgnoreCase("RN")){
            // Rio Grande do Norte pairs consecutive finals on adjacent days, e.g. 1 gives 05 and 2
            // gives 06 of March. Final 0 gives "até 10 de julho", the day after final 9.
            switch (finalPlaca){
                case 0: texto = "até 10 de julho";      break;
                case 1: texto = "até 05 de março";      break;
                case 2: texto = "até 06 de março";      break;
                case 3: texto = "até 09 de abril";      break;
                case 4: texto = "até 10 de abril";      break;
                case 5: texto = "até 07 de maio";       break;
                case 6: texto = "até 08 de maio";       break;
                case 7: texto = "até 04 de junho";       break;
                case 8: texto = "até 05 de junho";      break;
                case 9: texto = "até 09 de julho";      break;
            }
        } else if (estado.equalsIgnoreCase("RJ")){
            // Rio de Janeiro groups finals 0 to 3 on June, 4 and 5 on July, 6 and 7 on August, and
            // 8 and 9 on September.
            switch (finalPlaca) {
                case 0: texto = "até 30 de junho";      break;
                case 1: texto = "até 30 de junho";      break;
                case 2: texto = "até 30 de junho";      break;
                case 3: texto = "até 30 de junho";      break;
                case 4: texto = "até 31 de julho";      break;
                case 5: texto = "até 31 de julho";      break;
                case 6: texto = "até 31 de agosto";     break;
                case 7: texto = "até 31 de agosto";     break;
                case 8: texto = "até 29 de setembro";   break;
                case 9: texto = "até 29 de setembro";   break;
            }
        } else if (estado.equalsIgnoreCase("PI")){
            // Piauí texts already start with an upper-case letter, so the capitalization step
            // leaves them unchanged. Final 1 maps to January, and each later final moves one month
            // forward, with final 0 at October.
            switch (finalPlaca){
                case 0: texto = "Último dia útil de outubro"; break;
                case 1: texto = "Último dia útil de janeiro"; break;
                case 2: texto = "Último dia útil de fevereiro"; break;
                case 3: texto = "Último dia útil de março"; break;
                case 4: texto = "Último dia útil de abril"; break;
                case 5: texto = "Último dia útil de maio"; break;
                case 6: texto = "Último dia útil de junho"; break;
                case 7: texto = "Último dia útil de julho"; break;
                case 8: texto = "Último dia útil de agosto"; break;
                case 9: texto = "Último dia útil de setembro"; break;
            }
        } else if (estado.equalsIgnoreCase("MT")){
            // This table repeats the PI table exactly; both must be edited if the schedule for
            // either state changes.
            switch (finalPlaca){
                case 0: texto = "Último dia útil de outubro"; break;
                case 1: texto = "Último dia útil de janeiro"; break;
                case 2: texto = "Último dia útil de fevereiro"; break;
                case 3: texto = "Último dia útil de março"; break;
                case 4: texto = "Último dia útil de abril"; break;
                case 5: texto = "Último dia útil de maio"; break;
                case 6: texto = "Último dia útil de junho"; break;
                case 7: texto = "Último dia útil de julho"; break;
                case 8: texto = "Último dia útil de agosto"; break;
                case 9: texto = "Último dia útil de setembro"; break;
            }
        } else if (estado.equalsIgnoreCase("AC")){
            // Acre: finals 1 and 2 share March, 3 and 4 share April, and final 8 writes the month
            // with a capital A. Capitalization only touches the first character, so that capital
            // stays.
            switch (finalPlaca){
                case 0: texto = "até 31 de outubro";   break;
                case 1: texto = "até 29 de março"; break;
                case 2: texto = "até 29 de março"; break;
                case 3: texto = "até 30 de abril";   break;
                case 4: texto = "até 30 de abril";   break;
                case 5: texto = "até 30 de maio";   break;
                case 6: texto = "até 30 de junho";  break;
                case 7: texto = "até 31 de julho";  break;
                case 8: texto = "até 31 de Agosto"; break;
                case 9: texto = "até 28 de setembro";   break;
            }
        } else if (estado.equalsIgnoreCase("PE")){
            // Pernambuco places every final within April, pairing finals from 1 and 2 on the 9th
            // up to 7 and 8 on the 24th. Finals 9 and 0 share the 30th.
            switch (finalPlaca){
                case 0: texto = "até 30 de abril";   break;
                case 1: texto = "até 9 de abril"; break;
                case 2: texto = "até 9 de abril"; break;
                case 3: texto = "até 13 de abril";   break;
                case 4: texto = "até 13 de abril";   break;
                case 5: texto = "até 19 de abril";   break;
                case 6: texto = "até 19 de abril";   break;
                case 7: texto = "até 24 de abril";   break;
                case 8: texto = "até 24 de abril";   break;
                case 9: texto = "até 30 de abril";   break;
            }
        } else if (estado.equalsIgnoreCase("AL")){
            // Alagoas pairs finals 1 and 2 through 7 and 8 on the same date each month from
            // February to May. Finals 9 and 0 share "até 29 de junho".
            switch (finalPlaca){
                case 0: texto = "até 29 de junho";   break;
                case 1: texto = "até 28 de fevereiro"; break;
                case 2: texto = "até 28 de fevereiro"; break;
                case 3: texto = "até 29 de março";   break;
                case 4: texto = "até 29 de março";   break;
                case 5: texto = "até 30 de abril";   break;
                case 6: texto = "até 30 de abril";   break;
                case 7: texto = "até 30 de maio";   break;
                case 8: texto = "até 30 de maio";   break;
                case 9: texto = "até 29 de junho";   break;
            }

        } else {
            // Demais estados
            switch (finalPlaca){
                // The final branch serves every code not named above, such as MG, PR or an unknown
                // "XX". It is the only table with a default case, so out-of-range finals here give
                // text instead of throwing.
                case 0: texto = "até 15 de Dezembro";   break;
                case 1: texto = "até 30 de Abril"; break;
                case 2: texto = "até 31 de Maio"; break;
                case 3: texto = "até 30 de Junho";   break;
                case 4: texto = "até 31 de Julho";   break;
                case 5: texto = "até 31 de Agosto";   break;
                case 6: texto = "até 31 de Agosto";   break;
                case 7: texto = "até 30 de Setembro";   break;
                case 8: texto = "até 31 de Outubro";   break;
                case 9: texto = "até 30 de Novembro";   break;
                // Starts with an upper-case N, so capitalization leaves it as is. Example: estado
                // "MG" with finalPlaca 12 returns "Não encontrado".
                default: texto = "Não encontrado";
            }
        }


        // Upper-cases only the first character, using the default locale, and keeps the rest as
        // written. Example: "até 30 de abril" becomes "Até 30 de abril", and "Último dia útil de
        // maio" is returned unchanged.
        texto = texto.substring(0, 1).toUpperCase() + texto.substring(1);
        // The returned text is never the raw table value for lower-case entries; callers always
        // receive the capitalized form.
        return texto;
    }

}

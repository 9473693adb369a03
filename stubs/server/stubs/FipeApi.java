package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the FIPE reference API (veiculos.fipe.org.br/api/veiculos/), mounted at
 * /api/veiculos/ of the file server:
 * - POST ConsultarTabelaDeReferencia: the last 24 reference months, newest first, computed from
 *   today's month ([{"Codigo":int,"Mes":"dezembro/2026 "}, ...]);
 * - POST ConsultarValorComTodosParametros (form fields codigoTabelaReferencia, codigoTipoVeiculo,
 *   codigoMarca, codigoModelo, anoModelo, codigoTipoCombustivel, modeloCodigoExterno,
 *   tipoConsulta): finds the vehicle in the served FIPE files (veiculos*.json for cars, motos.json,
 *   trucks.json) by FIPE code and model year, and derives the month's price from its "valor": each
 *   month back from the newest table adds 0.5 % (a used car loses value over time). An unknown
 *   vehicle or reference code gets FIPE's error object.
 */
final class FipeApi {

    static final String[] MESES = {"janeiro", "fevereiro", "março", "abril", "maio", "junho", "julho",
            "agosto", "setembro", "outubro", "novembro", "dezembro"};
    static final int MONTHS = 24;
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.]+))");

    private FipeApi() {
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        String body = readAll(ex.getRequestBody());
        String json;
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            StubServers.send(ex, 405, new byte[0], "text/plain");
            return;
        } else if (StubServers.STOPPED_FILES.contains(action)) {
            StubServers.send(ex, 503, "stopped".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        } else if (action.equals("ConsultarTabelaDeReferencia")) {
            json = referenceTable(LocalDate.now());
        } else if (action.equals("ConsultarValorComTodosParametros")) {
            json = price(form(body), LocalDate.now());
        } else {
            StubServers.send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        StubServers.send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** Reference code of a month: months since January 2000 (January 2000 = 1). */
    static int code(int year, int month) {
        return (year - 2000) * 12 + month;
    }

    static String referenceTable(LocalDate today) {
        int newest = code(today.getYear(), today.getMonthValue());
        StringBuilder out = new StringBuilder("[");
        for (int c = newest; c > newest - MONTHS; c--) {
            if (c != newest) out.append(',');
            out.append("{\"Codigo\":").append(c).append(",\"Mes\":\"")
                    .append(MESES[(c - 1) % 12]).append('/').append(2000 + (c - 1) / 12).append(" \"}");
        }
        return out.append(']').toString();
    }

    static String price(Map<String, String> form, LocalDate today) throws IOException {
        int newest = code(today.getYear(), today.getMonthValue());
        int codigo;
        try {
            codigo = Integer.parseInt(form.getOrDefault("codigoTabelaReferencia", ""));
        } catch (NumberFormatException e) {
            return error();
        }
        if (codigo > newest || codigo <= newest - MONTHS) return error();
        Map<String, String> vehicle = find(form.get("codigoTipoVeiculo"), form.get("modeloCodigoExterno"),
                form.get("anoModelo"), form.get("codigoTipoCombustivel"));
        if (vehicle == null) return error();
        double valor = parseReais(vehicle.get("valor")) * Math.pow(1.005, newest - codigo);
        String ano = vehicle.get("anomodelo");
        return "{\"Valor\":\"" + formatReais(valor) + "\",\"Modelo\":\"" + vehicle.get("nome")
                + "\",\"AnoModelo\":" + ano + ",\"Combustivel\":\"" + vehicle.get("combustivel")
                + "\",\"CodigoFipe\":\"" + vehicle.get("codigofipe") + "\",\"MesReferencia\":\""
                + MESES[(codigo - 1) % 12] + " de " + (2000 + (codigo - 1) / 12) + " \",\"TipoVeiculo\":"
                + form.get("codigoTipoVeiculo") + ",\"SiglaCombustivel\":\""
                + (vehicle.get("combustivel").isEmpty() ? "" : vehicle.get("combustivel").substring(0, 1)) + "\"}";
    }

    private static String error() {
        return "{\"codigo\":\"0\",\"erro\":\"Parâmetros inválidos\"}";
    }

    /** Looks the vehicle up in the served FIPE files of its type (1 car, 2 moto, 3 truck). */
    private static Map<String, String> find(String tipo, String codigoFipe, String anoModelo, String combustivel) throws IOException {
        if (codigoFipe == null || anoModelo == null) return null;
        String[] names = "2".equals(tipo) ? new String[]{"motos.json"} : "3".equals(tipo) ? new String[]{"trucks.json"}
                : new String[]{"veiculos.json", "veiculos1.json", "veiculos2.json", "veiculos3.json"};
        for (String name : names) {
            File file = new File(new File(StubServers.dataDir(), "files"), name);
            if (!file.isFile()) continue;
            Matcher objects = OBJECT.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (objects.find()) {
                Map<String, String> v = fields(objects.group());
                String idanos = v.getOrDefault("idanos", "");
                if (codigoFipe.equals(v.get("codigofipe")) && anoModelo.equals(v.get("anomodelo"))
                        && (!idanos.contains("-") || idanos.endsWith("-" + combustivel))) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Map<String, String> fields(String object) {
        Map<String, String> map = new HashMap<>();
        Matcher m = FIELD.matcher(object);
        while (m.find()) {
            map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        return map;
    }

    /** "R$ 45.230,00" -> 45230.0 */
    static double parseReais(String valor) {
        return Double.parseDouble(valor.replace("R$", "").replace(".", "").replace(",", ".").trim());
    }

    /** 45230.0 -> "R$ 45.230,00" */
    static String formatReais(double valor) {
        String s = String.format(Locale.US, "%,.2f", valor);
        return "R$ " + s.replace(',', '#').replace('.', ',').replace('#', '.');
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}

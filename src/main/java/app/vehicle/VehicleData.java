/*
 * Holds vehicle details keyed by plate and returns them with nulls masked. Every String getter
 * returns "" for null and getCodigoSituacao returns 0, so fields copied from a VehicleInfo or set
 * to null never reach callers as null. Three getters combine fields into display text: the years,
 * city with state, and model with color and fuel.
 */
package app.vehicle;

import java.io.Serializable;

public class VehicleData implements Serializable {

    private String ano = "";
    private String anoModelo = "";
    private String chassi = "";
    private String cidade = "";
    private String cor = "";
    private String marca = "";
    private String modelo = "";
    private String placa = "";
    private Integer codigoSituacao = 0;
    private String uf = "";
    private String combustivel = "";
    /**
     * Defaults to VehicleInfo's traditional plate type until a setter or the VehicleInfo
     * constructor replaces it.
     */
    private int tipoPlaca = VehicleInfo.TIPO_TRADICIONAL;

    public String getAno() {
        return ano == null ? "" : ano;
    }

    public String getAnoModelo() {
        return anoModelo == null ? "" : anoModelo;
    }

    /**
     * Returns "" only when both years are empty. Otherwise it joins them with a slash even if one
     * is empty, so ano "2019" with an empty anoModelo gives "2019/".
     */
    public String getAnoModeloString() {
        if (getAno().equalsIgnoreCase("") && getAnoModelo().equalsIgnoreCase("")) {
            return getAnoModelo();
        } else {
            return getAno() + "/" + getAnoModelo();
        }
    }

    /**
     * Also treats the literal text null, in any letter case, as missing, so "NULL" yields "".
     */
    public String getChassi() {
        if (chassi == null) {
            return "";
        } else if (chassi.equalsIgnoreCase("null")) {
            return "";
        } else {
            return chassi;
        }
    }

    public String getCidade() {
        return cidade == null ? "" : cidade;
    }

    /**
     * Adds the slash only when both parts exist. "Cidade" and "PR" give "Cidade/PR", while an
     * empty city gives just "PR".
     */
    public String getCidadeUF() {
        String cidade = getCidade();
        String uf = getUf();
        if (cidade.isEmpty() && uf.isEmpty())
            return "";
        if (cidade.isEmpty())
            return uf;
        if (uf.isEmpty())
            return cidade;
        return cidade.concat("/").concat(uf);
    }

    public Integer getCodigoSituacao() {
        return codigoSituacao != null ? codigoSituacao : 0;
    }

    public String getCombustivel() {
        return combustivel == null ? "" : combustivel;
    }

    public String getCor() {
        return cor == null ? "" : cor;
    }

    public String getMarca() {
        return marca == null ? "" : marca;
    }

    public String getModelo() {
        return modelo != null ? modelo : "";
    }

    public String getPlaca() {
        return placa == null ? "" : placa;
    }

    public int getTipoPlaca() {
        return tipoPlaca;
    }

    public String getUf() {
        return uf == null ? "" : uf;
    }

    /**
     * Adds fuel as a third part only when it is non-empty. modelo "M", cor "Azul" and combustivel
     * "Flex" give "M - Azul - Flex", and with no fuel the result is "M - Azul". An empty color
     * still keeps its separators.
     */
    public String getVeiculo() {
        return (getCombustivel() != null && !getCombustivel().equalsIgnoreCase("")) ? getModelo() + " - " + getCor() + " - " + getCombustivel() : getModelo() + " - " + getCor();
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

    public void setCodigoSituacao(Integer codigoSituacao) {
        this.codigoSituacao = codigoSituacao;
    }

    public void setCombustivel(String combustivel) {
        this.combustivel = combustivel;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setTipoPlaca(int tipoPlaca) {
        this.tipoPlaca = tipoPlaca;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public VehicleData() {
    }

    /**
     * Copies every field from vehicleInfo, including any nulls, which the getters then mask on
     * read.
     */
    public VehicleData(VehicleInfo vehicleInfo) {
        this.ano = vehicleInfo.getAno();
        this.anoModelo = vehicleInfo.getAnoModelo();
        this.chassi = vehicleInfo.getChassi();
        this.cidade = vehicleInfo.getCidade();
        this.codigoSituacao = vehicleInfo.getCodigoSituacao();
        this.cor = vehicleInfo.getCor();
        this.marca = vehicleInfo.getMarca();
        this.modelo = vehicleInfo.getModelo();
        this.placa = vehicleInfo.getPlaca();
        this.uf = vehicleInfo.getUf();
        this.combustivel = vehicleInfo.getCombustivel();
        this.tipoPlaca = vehicleInfo.getTipoPlaca();
    }

    /**
     * All other fields keep their initial defaults: empty strings, situation code 0 and the
     * traditional plate type.
     */
    public VehicleData(String placa) {
        this.placa = placa;
    }
}

/*
 * Plain data holder for fuel prices with a no-arg constructor and a getter and setter for each
 * field. Nothing here computes, validates or converts a value, so every field reads back exactly
 * as it was set.
 */
package app.vehicle;

public class FuelPrices {

    /**
     * Kept as text as given; no date parsing or formatting happens here.
     */
    private String dataCadastro;
    /**
     * Each double price has an int field whose name ends in postos, such as diesel and
     * dieselpostos; the class stores the two separately and never relates them.
     */
    private double diesel;
    private int dieselpostos;
    private double diesels10;
    private int diesels10postos;
    private double etanol;
    private int etanolpostos;
    private double gasolina;
    /**
     * gasolinaa and gasolina are separate fields, each with its own postos count, gasolinaapostos
     * and gasolinapostos.
     */
    private double gasolinaa;
    private int gasolinaapostos;
    private int gasolinapostos;
    private double gnv;
    private int gnvpostos;
    /**
     * Stored as given, with no check on length or case.
     */
    private String uf;

    /**
     * Leaves every double at 0.0, every int at 0 and both Strings at null, so a price that was
     * never set reads as 0.0 and cannot be told apart from a real zero.
     */
    public FuelPrices() {
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public double getDiesel() {
        return diesel;
    }

    public int getDieselpostos() {
        return dieselpostos;
    }

    public double getDiesels10() {
        return diesels10;
    }

    public int getDiesels10postos() {
        return diesels10postos;
    }

    public double getEtanol() {
        return etanol;
    }

    public int getEtanolpostos() {
        return etanolpostos;
    }

    public double getGasolina() {
        return gasolina;
    }

    public double getGasolinaa() {
        return gasolinaa;
    }

    public int getGasolinaapostos() {
        return gasolinaapostos;
    }

    public int getGasolinapostos() {
        return gasolinapostos;
    }

    public double getGnv() {
        return gnv;
    }

    public int getGnvpostos() {
        return gnvpostos;
    }

    public String getUf() {
        return uf;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public void setDiesel(double diesel) {
        this.diesel = diesel;
    }

    public void setDieselpostos(int dieselpostos) {
        this.dieselpostos = dieselpostos;
    }

    public void setDiesels10(double diesels10) {
        this.diesels10 = diesels10;
    }

    public void setDiesels10postos(int diesels10postos) {
        this.diesels10postos = diesels10postos;
    }

    public void setEtanol(double etanol) {
        this.etanol = etanol;
    }

    public void setEtanolpostos(int etanolpostos) {
        this.etanolpostos = etanolpostos;
    }

    public void setGasolina(double gasolina) {
        this.gasolina = gasolina;
    }

    public void setGasolinaa(double gasolinaa) {
        this.gasolinaa = gasolinaa;
    }

    public void setGasolinaapostos(int gasolinaapostos) {
        this.gasolinaapostos = gasolinaapostos;
    }

    public void setGasolinapostos(int gasolinapostos) {
        this.gasolinapostos = gasolinapostos;
    }

    public void setGnv(double gnv) {
        this.gnv = gnv;
    }

    public void setGnvpostos(int gnvpostos) {
        this.gnvpostos = gnvpostos;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }
}

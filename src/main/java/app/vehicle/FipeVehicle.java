/*
 * Stores one vehicle's price-table entry as a Room row in table Veiculo and computes a yearly tax
 * estimate from it. Room fills instances through the no-argument constructor and the setters, or
 * code builds one by copying a VehicleRecord, which leaves id at 0 so Room can assign a key on
 * insert. tipoVeiculo holds one of the TIPO_ constants. It drives both the external type code and
 * the rate choice in getIPVA, which also needs valor to be currency text that
 * AppUtils.parseCurrency can read. compareTo sorts lists by ano in descending string order.
 */
package app.vehicle;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.util.AppUtils;

import java.io.Serializable;

/**
 * Implements raw Comparable, so sorting calls compareTo(Object), which casts the argument and
 * delegates to the typed overload. Serializable lets the whole object be passed around as one
 * value.
 */
@Entity(tableName = "Veiculo")
public class FipeVehicle implements Serializable, Comparable {

    /**
     * Year text used by compareTo. It must be non-null whenever a list of these is sorted, since
     * compareToIgnoreCase is called on it.
     */
    private String ano;
    private String anoModelo;
    private String codigoFipe;
    private String combustivel;
    /**
     * Holds FAVORITO (1) or NAOFAVORITO (0). A record built from a VehicleRecord starts at 0.
     */
    private int favorito;
    /**
     * With autoGenerate, Room treats 0 as unset and assigns a new key on insert. The copying
     * constructors leave it at 0 for that reason.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String marca;
    private int idMarca;
    /**
     * List position kept by callers through setOrdemList; it is 0 until set.
     */
    private int ordemList = 0;
    private String mesReferencia;
    private String modelo;
    private int idModelo;
    /**
     * One of TIPO_MOTO, TIPO_CARRO or TIPO_TRUCK. The internal numbering (moto 0, car 1, truck 2)
     * differs from the numbering getCodigoTipoVeiculoFipe reports.
     */
    private int tipoVeiculo;
    /**
     * Price as formatted currency text, not as a number. getIPVA parses it before multiplying.
     */
    private String valor;
    /**
     * Values stored in favorito.
     */
    public static final int FAVORITO = 1;
    public static final int NAOFAVORITO = 0;
    /**
     * Internal type codes stored in tipoVeiculo. getIPVA branches on them and
     * getCodigoTipoVeiculoFipe renumbers them.
     */
    public static final int TIPO_MOTO = 0;
    public static final int TIPO_CARRO = 1;
    public static final int TIPO_TRUCK = 2;

    /**
     * Reverses the case-insensitive string order of ano so larger values come first. For "2020"
     * against "2019" the raw result is positive and -1 is returned, which puts 2020 ahead. Strings
     * compare character by character, so only years of equal length order like numbers. Throws
     * NullPointerException if this object's ano is null.
     */
    public int compareTo(FipeVehicle fipeVeiculo) {
        int resultado = ano.compareToIgnoreCase(fipeVeiculo.getAno());
        if (resultado > 0) {
            return -1;
        } else if (resultado < 0) {
            return 1;
        } else return 0; // i.e. both the strings are equal

    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a FipeVehicle fails the cast with ClassCastException.
        return compareTo((FipeVehicle) o);
    }

    public String getAno() {
        return ano;
    }

    public String getAnoModelo() {
        return anoModelo;
    }

    /**
     * Concatenates without separators: marca "Ab", modelo "Cd", anoModelo "2010" and combustivel
     * "Flex" give "AbCd2010Flex". A null field contributes the text null.
     */
    public String getBusca() {
        return marca + modelo + anoModelo + combustivel;
    }

    public String getCodigoFipe() {
        return codigoFipe;
    }

    /**
     * Translates the internal type to the external table's numbering: TIPO_CARRO (1) gives 1,
     * TIPO_MOTO (0) gives 2 and TIPO_TRUCK (2) gives 3. Any other stored value is returned
     * unchanged.
     */
    public int getCodigoTipoVeiculoFipe() {
        if (tipoVeiculo == FipeVehicle.TIPO_CARRO) return 1;
        if (tipoVeiculo == FipeVehicle.TIPO_MOTO) return 2;
        if (tipoVeiculo == FipeVehicle.TIPO_TRUCK) return 3;
        return tipoVeiculo;
    }

    public String getCombustivel() {
        return combustivel;
    }

    public int getFavorito() {
        return favorito;
    }

    /**
     * The rate is picked by uf (compared ignoring case) and by tipoVeiculo (TIPO_CARRO, TIPO_MOTO,
     * TIPO_TRUCK). Rates are fractions of valor, so 0.04 means 4%. A uf not listed, or a type
     * matching no branch, gets rate 0 and produces a formatted zero, not an error. A
     * null uf throws NullPointerException on the first comparison.
     */
    public String getIPVA(String uf) {
        double valorIpva;
        // Unlike the other listed codes, this one uses a single rate for all three vehicle types.
        if (uf.equalsIgnoreCase("PR")) {
            if (tipoVeiculo == TIPO_CARRO || tipoVeiculo == TIPO_MOTO
                    || tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.035;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("SP")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.04;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.02;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("MG")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.04;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("MA")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("MS")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("CE")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("SE")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("RS")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("DF")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.035;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.01;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("BA")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("PA")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("AM")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("MT")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("GO")) {
            // These rates are not whole or half percents: a car whose price parses to 40000 gets
            // 0.0375 × 40000 = 1500.
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.0375;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.0345;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("PE")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("RJ")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.04;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("PI")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("SC")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.02;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("PB")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.025;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.025;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("ES")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.02;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("AL")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.0275;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.0325;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("TO")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("RN")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("AC")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.01;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.01;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("RR")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.02;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("RO")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.02;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else if (uf.equalsIgnoreCase("AP")) {
            if (tipoVeiculo == TIPO_CARRO) {
                valorIpva = 0.03;
            } else if (tipoVeiculo == TIPO_MOTO) {
                valorIpva = 0.015;
            } else if (tipoVeiculo == TIPO_TRUCK) {
                valorIpva = 0.03;
            } else valorIpva = 0;
        } else valorIpva = 0;

        // Multiplies the rate by the parsed price, then formats the result back to currency text.
        // A TIPO_CARRO in SP whose valor parses to 50000 gives 0.04 × 50000 = 2000 before
        // formatting. A rate of 0 still formats a zero amount.
        return AppUtils.formatCurrency(valorIpva * AppUtils.parseCurrency(valor));
    }

    public int getId() {
        return id;
    }

    public int getIdMarca() {
        return idMarca;
    }

    public int getIdModelo() {
        return idModelo;
    }

    public String getMarca() {
        return marca;
    }

    public String getMesReferencia() {
        return mesReferencia;
    }

    public String getModelo() {
        return modelo;
    }

    public int getOrdemList() {
        return ordemList;
    }

    public int getTipoVeiculo() {
        return tipoVeiculo;
    }

    public String getValor() {
        return valor;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    public void setAnoModelo(String anoModelo) {
        this.anoModelo = anoModelo;
    }

    public void setCodigoFipe(String codigoFipe) {
        this.codigoFipe = codigoFipe;
    }

    public void setCombustivel(String combustivel) {
        this.combustivel = combustivel;
    }

    public void setFavorito(int favorito) {
        this.favorito = favorito;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdMarca(int idMarca) {
        this.idMarca = idMarca;
    }

    public void setIdModelo(int idModelo) {
        this.idModelo = idModelo;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public void setMesReferencia(String mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setOrdemList(int ordemList) {
        this.ordemList = ordemList;
    }

    public void setTipoVeiculo(int tipoVeiculo) {
        this.tipoVeiculo = tipoVeiculo;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public FipeVehicle() {
    }

    /**
     * Copies the lookup fields from a VehicleRecord. id, favorito and ordemList keep their
     * defaults, so the copy is an unsaved, non-favorite row that gets a Room-assigned id on
     * insert.
     */
    @Ignore
    public FipeVehicle(VehicleRecord veiculo) {
        this.mesReferencia = veiculo.getMesReferencia();
        this.codigoFipe = veiculo.getCodigoFipe();
        this.combustivel = veiculo.getCombustivel();
        this.anoModelo = veiculo.getAnoModelo();
        this.ano = veiculo.getAno();
        this.modelo = veiculo.getModelo();
        this.idModelo = veiculo.getIdModelo();
        this.marca = veiculo.getMarca();
        this.idMarca = veiculo.getIdMarca();
        this.valor = veiculo.getValor();
        this.tipoVeiculo = veiculo.getTipoVeiculo();
    }

    /**
     * Sets only modelo and leaves every other String field null. Sorting such objects with
     * compareTo throws NullPointerException, and getBusca includes the text null.
     */
    @Ignore
    public FipeVehicle(String modelo) {
        this.modelo = modelo;
    }
}

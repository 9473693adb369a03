package app.vehicle;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

@Entity(tableName = "HistoricoFipe")
public class VehicleRecord {

    private String ano;
    @ColumnInfo(name = "ano_modelo")
    private String anoModelo;
    @ColumnInfo(name = "codigo_fipe")
    private String codigoFipe;
    private String combustivel;
    /**
     * Stored as formatted text, not as a date, so ordering by this column compares strings that
     * start with the day.
     */
    @ColumnInfo(name = "data_consulta")
    private String dataConsulta;
    /**
     * Left at 0 by both constructors, so Room assigns a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * With idModelo and tipoVeiculo, these ints stay 0 on an object made with the no-arg
     * constructor until Room or a setter fills them.
     */
    @ColumnInfo(name = "id_marca")
    private int idMarca;
    @ColumnInfo(name = "id_modelo")
    private int idModelo;
    @ColumnInfo(name = "nome_marca")
    private String marca;
    @ColumnInfo(name = "mes_referencia")
    private String mesReferencia;
    private String modelo;
    @ColumnInfo(name = "tipo_veiculo")
    private int tipoVeiculo;
    /**
     * Kept as text as FipeVehicle returns it; no numeric parsing or currency handling happens
     * here.
     */
    private String valor;

    public VehicleRecord() {
    }

    @Ignore
    public VehicleRecord(FipeVehicle fipeVehicle) {

		super();

        // Copies every field except id and dataConsulta; the order of the assignments does not
        // matter, because each one writes a separate field.
        this.mesReferencia = fipeVehicle.getMesReferencia();
        this.codigoFipe = fipeVehicle.getCodigoFipe();
        this.combustivel = fipeVehicle.getCombustivel();
        this.anoModelo = fipeVehicle.getAnoModelo();
        this.ano = fipeVehicle.getAno();
        this.modelo = fipeVehicle.getModelo();
        this.idModelo = fipeVehicle.getIdModelo();
        this.marca = fipeVehicle.getMarca();
        this.idMarca = fipeVehicle.getIdMarca();
        this.valor = fipeVehicle.getValor();
        this.tipoVeiculo = fipeVehicle.getTipoVeiculo();

        // Formats the current time in the device's default time zone and locale as two-digit day,
        // two-digit month and four-digit year separated by slashes, then a literal T, then 24-hour
        // hours, minutes and seconds, then a literal Z. Because Z is quoted it is plain text and
        // does not mark the time as UTC. A new SimpleDateFormat is created on each call, so no
        // formatter instance is shared.
        this.dataConsulta = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss'Z'").format(new Date());
	}

    public String getAno() {
        return ano;
    }

    public String getAnoModelo() {
        return anoModelo;
    }

    public String getCodigoFipe() {
        return codigoFipe;
    }

    public String getCombustivel() {
        return combustivel;
    }

    public String getDataConsulta() {
        return dataConsulta;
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

    public void setDataConsulta(String dataConsulta) {
        this.dataConsulta = dataConsulta;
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

    public void setTipoVeiculo(int tipoVeiculo) {
        this.tipoVeiculo = tipoVeiculo;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}

package app.vehicle;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "Historico")
public class PlateInfo {

    private String ano;
    @ColumnInfo(name = "anomodelo")
    private String anoModelo;
    private String chassi;
    private String cidade;
    @ColumnInfo(name = "codigosituacao")
    private Integer codigoSituacao = 0;
    private String combustivel;
    private String cor;
    private String data;
    private String fipe;
    /**
     * Left at 0 on new objects, so Room assigns a key on insert; neither constructor sets it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String ipva;
    private String licenciamento;
    private String marca;
    private String modelo;
    /**
     * observacao, origem and the two plate-model fields start empty rather than null, but the
     * VehicleInfo constructor and the setters can still store null.
     */
    private String observacao = "";
    private String origem = "";
    private String placa;
    @ColumnInfo(name = "placaold")
    private String placaModeloAntigo = "";
    @ColumnInfo(name = "placanova")
    private String placaModeloNovo = "";
    private String situacao;
    @ColumnInfo(name = "tipoplaca")
    private int tipoPlaca;
    private String uf;
    @ColumnInfo(name = "uforigem")
    private String ufOrigem;

    public PlateInfo() {
    }

    @Ignore
    public PlateInfo(VehicleInfo vehicleInfo) {

        // Field initializers have already run at this point, so each setter here replaces a
        // default such as the empty observacao with whatever VehicleInfo returns, null included.
        this.setAno(vehicleInfo.getAno());
        this.setAnoModelo(vehicleInfo.getAnoModelo());
        this.setChassi(vehicleInfo.getChassi());
        this.setCidade(vehicleInfo.getCidade());
        this.setCodigoSituacao(vehicleInfo.getCodigoSituacao());
        this.setCor(vehicleInfo.getCor());
        this.setData(vehicleInfo.getData());
        this.setLicenciamento(vehicleInfo.getLicenciamento());
        this.setMarca(vehicleInfo.getMarca());
        this.setModelo(vehicleInfo.getModelo());
        this.setPlaca(vehicleInfo.getPlaca());
        this.setSituacao(vehicleInfo.getSituacao());
        this.setTipoPlaca(vehicleInfo.getTipoPlaca());
        this.setUf(vehicleInfo.getUf());
        this.setUfOrigem(vehicleInfo.getUfOrigem());
        this.setFipe(vehicleInfo.getFipe());
        this.setCombustivel(vehicleInfo.getCombustivel());
        this.setObservacao(vehicleInfo.getObservacao());
        this.setOrigem(vehicleInfo.getOrigem());
        this.setPlacaModeloAntigo(vehicleInfo.getPlacaModeloAntigo());
        this.setPlacaModeloNovo(vehicleInfo.getPlacaModeloNovo());
        this.setIpva(vehicleInfo.getIpva());
    }

    public String getAno() {
        return ano;
    }

    public String getAnoModelo() {
        return anoModelo;
    }

    public String getAnoModeloString() {

        String anos;

        // ano must be non-null, because equalsIgnoreCase is called on it; anoModelo is checked
        // only when ano is empty. For example, "2019" and "2020" give "2019/2020", "" and "2020"
        // give "/2020", and both empty give "".
        if (getAno().equalsIgnoreCase("") && getAnoModelo().equalsIgnoreCase("")) {
            anos = getAnoModelo();
        } else {
            anos = getAno() + "/" + getAnoModelo();
        }
        return anos;
    }

    public String getChassi() {
        return chassi;
    }

    public String getCidade() {
        return cidade;
    }

    /**
     * Joins cidade and uf with a slash, e.g. "Recife" and "PE" give "Recife/PE". If one part is
     * empty, the other is returned alone with no slash. If both are empty, the result is empty.
     * A null part counts as empty.
     */
    public String getCidadeUF() {
        String cidade = this.cidade == null ? "" : this.cidade;
        String uf = this.uf == null ? "" : this.uf;

        if (cidade.isEmpty() && uf.isEmpty()) {
            return "";
        } else if (cidade.isEmpty()) {
            return uf;
        } else if (uf.isEmpty()) {
            return cidade;
        } else {
            return cidade.concat("/").concat(uf);
        }
    }

    public Integer getCodigoSituacao() {
        // A null, which the boxed field can hold after loading or after the VehicleInfo
        // constructor, reads as 0.
        if (codigoSituacao != null) {
            return codigoSituacao;
        }
        return 0;
    }

    public String getCombustivel() {
        return combustivel;
    }

    public String getCor() {
        return cor;
    }

    public String getData() {
        return data;
    }

    public String getFipe() {
        // A null fipe reads as "", so callers get a String they can test with isEmpty.
        return fipe == null ? "" : fipe;
    }

    public int getId() {
        return id;
    }

    public String getIpva() {
        return ipva;
    }

    public String getLetrasPlaca() {
        // The first three characters, e.g. "ABC1234" gives "ABC"; a null placa or one shorter than
        // three characters gives "".
        if (placa != null && placa.length() >= 3) {
            return placa.substring(0, 3);
        }
        return "";
    }

    public String getLicenciamento() {
        return licenciamento;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        // A null modelo reads as "", which getVeiculo relies on when it builds its text.
        return modelo != null ? modelo : "";
    }

    public String getNumerosPlaca() {
        // Everything after the third character, e.g. "ABC1234" gives "1234"; exactly three
        // characters gives "", and a null or shorter placa gives "" as well.
        if (placa != null && placa.length() >= 3) {
            return placa.substring(3);
        }
        return "";
    }

    public String getObservacao() {
        return observacao;
    }

    public String getOrigem() {
        return origem;
    }

    public String getPlaca() {
        return placa;
    }

    public String getPlacaModeloAntigo() {
        return placaModeloAntigo;
    }

    public String getPlacaModeloNovo() {
        return placaModeloNovo;
    }

    public String getPlacaString() {
        // Joins the two halves with a hyphen, e.g. "ABC1234" gives "ABC-1234" and "ABC" gives
        // "ABC-".
        if (this.placa != null && this.placa.length() >= 3) {
            return this.placa.substring(0, 3) + "-" + this.placa.substring(3);
        }
        return "";
    }

    public String getSituacao() {
        return situacao;
    }

    public int getTipoPlaca() {
        return tipoPlaca;
    }

    public String getUf() {
        return uf;
    }

    public String getUfOrigem() {
        return ufOrigem;
    }

    public String getVeiculo() {

        String veiculo;

        // For example, modelo "Gol", cor "Prata" and combustivel "Flex" give "Gol - Prata - Flex";
        // a null or empty combustivel drops the last part and gives "Gol - Prata". cor is
        // concatenated as it stands.
        if (getCombustivel() != null && !getCombustivel().equalsIgnoreCase("")) {
            veiculo = getModelo() + " - " + getCor() + " - " + getCombustivel();
        } else {
            veiculo = getModelo() + " - " + getCor();
        }
        return veiculo;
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

    public void setData(String data) {
        this.data = data;
    }

    public void setFipe(String fipe) {
        this.fipe = fipe;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setPlacaModeloAntigo(String placaModeloAntigo) {
        this.placaModeloAntigo = placaModeloAntigo;
    }

    public void setPlacaModeloNovo(String placaModeloNovo) {
        this.placaModeloNovo = placaModeloNovo;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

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
     * With a non-empty situacao and a placa of at least three characters, gives three lines: the
     * hyphenated placa and situacao, then "modelo - anoModelo", then data. With or without
     * situacao, a shorter or null placa gives empty.
     */
    @Override
    public String toString() {

        StringBuilder sb;

        if (situacao != null && !situacao.isEmpty()) {
            if (placa != null && placa.length() >= 3) {
                sb = new StringBuilder();
                sb.append(placa.substring(0, 3));
                sb.append("-");
                sb.append(placa.substring(3));
                sb.append(" ");
                sb.append(situacao);
				sb.append("\n");
                // modelo, anoModelo and data are read from the fields directly, not through the
                // getters, so StringBuilder appends the text "null" for any that are null.
                sb.append(modelo);
                sb.append(" - ");
                sb.append(anoModelo);
				sb.append("\n");
                sb.append(data);
            } else {
                return "";
            }
        } else {
            // With no situacao, a placa of three or more characters gives one line, e.g. "ABC1234"
            // gives "ABC-1234 Não encontrada".
            if (placa == null || placa.length() < 3) return "";
            sb = new StringBuilder();
            sb.append(placa.substring(0, 3));
            sb.append("-");
            sb.append(placa.substring(3));
            sb.append(" Não encontrada");
        }
        return sb.toString();
    }

}

package app.dao;

import android.database.Cursor;

import app.vehicle.PlateInfo;

import d1.t_2;

import f1.a_2;
import f1.b_2;

import h1.k_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room-style DAO for the Historico table, mapping each row to a PlateInfo. The column names in the
 * INSERT list, the bind indexes and the names passed to a_2.e in the queries must all stay in
 * step; renaming or reordering one without the others misplaces fields.
 */
public final class HistoricoDaoImpl implements HistoricoDao {
    private final d1.q_2 __db;
    private final d1.i_2 __insertAdapterOfPlateInfo;
    private final d1.h_2 __deleteAdapterOfPlateInfo;
    /**
     * These three statements are built once with the DAO and handed out again on every call,
     * instead of being rebuilt for each update or delete.
     */
    private final d1.w_2 __preparedStmtOfUpdateFipeByPlaca;
    private final d1.w_2 __preparedStmtOfDeleteByPlaca;
    private final d1.w_2 __preparedStmtOfDeleteAll;

    public HistoricoDaoImpl(d1.q_2 database) {
        __db = database;
        __insertAdapterOfPlateInfo = new d1.i_2(database) {
            // An id of 0 is stored as NULL so that SQLite assigns a new one.
            @Override
            protected String e() {
                // OR ABORT means a constraint conflict aborts this statement rather than replacing
                // or skipping the row. Placeholder n is column n of the list, so 12 is
                // codigosituacao and 23 is placaold.
                return "INSERT OR ABORT INTO `Historico` (`id`,`ano`,`anomodelo`,`chassi`,`cidade`,`cor`,`data`,`marca`,`modelo`,`placa`,`situacao`,`codigosituacao`,`uf`,`uforigem`,`licenciamento`,`combustivel`,`tipoplaca`,`fipe`,`ipva`,`observacao`,`origem`,`placanova`,`placaold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each index here must match the column position in the INSERT above. A null field
            // goes through y(n) and any other value through s(n, ...) or R(n, ...), so a null
            // field is never unboxed or passed as a value.
            protected void bind(k_2 statement, PlateInfo plateInfo) {
                // The id is bound as it stands. Only the nullif in the SQL turns 0 into NULL.
                statement.R(1, plateInfo.getId());
                if (plateInfo.getAno() == null) {
                    statement.y(2);
                } else {
                    statement.s(2, plateInfo.getAno());
                }
                if (plateInfo.getAnoModelo() == null) {
                    statement.y(3);
                } else {
                    statement.s(3, plateInfo.getAnoModelo());
                }
                if (plateInfo.getChassi() == null) {
                    statement.y(4);
                } else {
                    statement.s(4, plateInfo.getChassi());
                }
                if (plateInfo.getCidade() == null) {
                    statement.y(5);
                } else {
                    statement.s(5, plateInfo.getCidade());
                }
                if (plateInfo.getCor() == null) {
                    statement.y(6);
                } else {
                    statement.s(6, plateInfo.getCor());
                }
                if (plateInfo.getData() == null) {
                    statement.y(7);
                } else {
                    statement.s(7, plateInfo.getData());
                }
                if (plateInfo.getMarca() == null) {
                    statement.y(8);
                } else {
                    statement.s(8, plateInfo.getMarca());
                }
                if (plateInfo.getModelo() == null) {
                    statement.y(9);
                } else {
                    statement.s(9, plateInfo.getModelo());
                }
                if (plateInfo.getPlaca() == null) {
                    statement.y(10);
                } else {
                    statement.s(10, plateInfo.getPlaca());
                }
                if (plateInfo.getSituacao() == null) {
                    statement.y(11);
                } else {
                    statement.s(11, plateInfo.getSituacao());
                }
                if (plateInfo.getCodigoSituacao() == null) {
                    statement.y(12);
                } else {
                    // The Integer is unboxed only after the null check, so a missing
                    // codigoSituacao never raises NullPointerException.
                    statement.R(12, plateInfo.getCodigoSituacao().intValue());
                }
                if (plateInfo.getUf() == null) {
                    statement.y(13);
                } else {
                    statement.s(13, plateInfo.getUf());
                }
                if (plateInfo.getUfOrigem() == null) {
                    statement.y(14);
                } else {
                    statement.s(14, plateInfo.getUfOrigem());
                }
                if (plateInfo.getLicenciamento() == null) {
                    statement.y(15);
                } else {
                    statement.s(15, plateInfo.getLicenciamento());
                }
                if (plateInfo.getCombustivel() == null) {
                    statement.y(16);
                } else {
                    statement.s(16, plateInfo.getCombustivel());
                }
                // tipoPlaca has no null branch, so this insert never writes NULL into tipoplaca.
                statement.R(17, plateInfo.getTipoPlaca());
                if (plateInfo.getFipe() == null) {
                    statement.y(18);
                } else {
                    statement.s(18, plateInfo.getFipe());
                }
                if (plateInfo.getIpva() == null) {
                    statement.y(19);
                } else {
                    statement.s(19, plateInfo.getIpva());
                }
                if (plateInfo.getObservacao() == null) {
                    statement.y(20);
                } else {
                    statement.s(20, plateInfo.getObservacao());
                }
                if (plateInfo.getOrigem() == null) {
                    statement.y(21);
                } else {
                    statement.s(21, plateInfo.getOrigem());
                }
                // The placanova column is fed from getPlacaModeloNovo, and placaold below from
                // getPlacaModeloAntigo. The names differ, so keep the pairing when editing.
                if (plateInfo.getPlacaModeloNovo() == null) {
                    statement.y(22);
                } else {
                    statement.s(22, plateInfo.getPlacaModeloNovo());
                }
                if (plateInfo.getPlacaModeloAntigo() == null) {
                    statement.y(23);
                } else {
                    statement.s(23, plateInfo.getPlacaModeloAntigo());
                }
            }

            @Override
            protected void i(k_2 statement, Object entity) {
                // The entity is cast unchecked. Passing anything but a PlateInfo throws
                // ClassCastException.
                bind(statement, (PlateInfo) entity);
            }
        };
        __deleteAdapterOfPlateInfo = new d1.h_2(database) {
            @Override
            protected String e() {
                // Only the id identifies the row. Every other field of the PlateInfo is ignored.
                return "DELETE FROM `Historico` WHERE `id` = ?";
            }

            protected void bind(k_2 statement, PlateInfo plateInfo) {
                statement.R(1, plateInfo.getId());
            }

            @Override
            protected void i(k_2 statement, Object entity) {
                bind(statement, (PlateInfo) entity);
            }
        };
        __preparedStmtOfUpdateFipeByPlaca = new d1.w_2(database) {
            @Override
            public String e() {
                // fipe is placeholder 1 and placa is placeholder 2 (SET before WHERE), the reverse
                // of the updateFipeByPlaca argument order.
                return "UPDATE Historico SET fipe = ? WHERE placa = ?";
            }
        };
        __preparedStmtOfDeleteByPlaca = new d1.w_2(database) {
            @Override
            public String e() {
                return "DELETE FROM Historico WHERE placa = ?";
            }
        };
        __preparedStmtOfDeleteAll = new d1.w_2(database) {
            @Override
            public String e() {
                // SQLite table names are case-insensitive, so this lowercase name refers to the
                // same Historico table.
                return "DELETE FROM historico";
            }
        };
    }

    /**
     * The returned list is immutable, and adding to it throws UnsupportedOperationException.
     */
    public static List empty() {
        return Collections.emptyList();
    }

    @Override
    public void insert(PlateInfo plateInfo) {
        // z() is reached only if the insert call returns normally. i() sits in finally, so it runs
        // whether the insert succeeds or throws.
        __db.d();
        __db.e();
        try {
            __insertAdapterOfPlateInfo.k(plateInfo);
            __db.z();
        } finally {
            __db.i();
        }
    }

    @Override
    public void updateFipeByPlaca(String placa, String fipe) {
        __db.d();
        k_2 statement = __preparedStmtOfUpdateFipeByPlaca.b();
        // Arguments are bound in SQL placeholder order: fipe first, then placa.
        if (fipe == null) {
            statement.y(1);
        } else {
            statement.s(1, fipe);
        }
        if (placa == null) {
            statement.y(2);
        } else {
            statement.s(2, placa);
        }
        // The inner finally (i) runs before the outer one (h), and both run on success and on
        // exception.
        try {
            __db.e();
            try {
                statement.u();
                __db.z();
            } finally {
                __db.i();
            }
        } finally {
            __preparedStmtOfUpdateFipeByPlaca.h(statement);
        }
    }

    @Override
    public void deleteByPlaca(String placa) {
        __db.d();
        k_2 statement = __preparedStmtOfDeleteByPlaca.b();
        if (placa == null) {
            statement.y(1);
        } else {
            statement.s(1, placa);
        }
        try {
            __db.e();
            try {
                statement.u();
                __db.z();
            } finally {
                __db.i();
            }
        } finally {
            __preparedStmtOfDeleteByPlaca.h(statement);
        }
    }

    @Override
    public void deleteAll() {
        // No WHERE clause, so every Historico row is removed.
        __db.d();
        k_2 statement = __preparedStmtOfDeleteAll.b();
        try {
            __db.e();
            try {
                statement.u();
                __db.z();
            } finally {
                __db.i();
            }
        } finally {
            __preparedStmtOfDeleteAll.h(statement);
        }
    }

    @Override
    public List getAll() {
        String ano;
        String anoModelo;
        String chassi;
        String cidade;
        String cor;
        String data;
        String marca;
        String modelo;
        // SELECT * means column order comes from the table; the indexes below are fetched by name,
        // so only the names must match.
        t_2 query = t_2.f("SELECT* FROM Historico ORDER BY id DESC", 0);
        __db.d();
        Cursor cursor = b_2.b(__db, query, false, null);
        try {
            // Indexes are fetched once per query, not once per row.
            int indexOfId = a_2.e(cursor, "id");
            int indexOfAno = a_2.e(cursor, "ano");
            int indexOfAnoModelo = a_2.e(cursor, "anomodelo");
            int indexOfChassi = a_2.e(cursor, "chassi");
            int indexOfCidade = a_2.e(cursor, "cidade");
            int indexOfCor = a_2.e(cursor, "cor");
            int indexOfData = a_2.e(cursor, "data");
            int indexOfMarca = a_2.e(cursor, "marca");
            int indexOfModelo = a_2.e(cursor, "modelo");
            int indexOfPlaca = a_2.e(cursor, "placa");
            int indexOfSituacao = a_2.e(cursor, "situacao");
            int indexOfCodigoSituacao = a_2.e(cursor, "codigosituacao");
            int indexOfUf = a_2.e(cursor, "uf");
            int indexOfUfOrigem = a_2.e(cursor, "uforigem");
            int indexOfLicenciamento = a_2.e(cursor, "licenciamento");
            int indexOfCombustivel = a_2.e(cursor, "combustivel");
            int indexOfTipoPlaca = a_2.e(cursor, "tipoplaca");
            int indexOfFipe = a_2.e(cursor, "fipe");
            int indexOfIpva = a_2.e(cursor, "ipva");
            int indexOfObservacao = a_2.e(cursor, "observacao");
            int indexOfOrigem = a_2.e(cursor, "origem");
            int indexOfPlacaNova = a_2.e(cursor, "placanova");
            int indexOfPlacaOld = a_2.e(cursor, "placaold");
            // The list is sized to the row count, so filling it never grows the backing array.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PlateInfo plateInfo = new PlateInfo();
                // id and tipoplaca (further down) are read without an isNull check, unlike the
                // nullable text columns.
                plateInfo.setId(cursor.getInt(indexOfId));
                if (cursor.isNull(indexOfAno)) {
                    ano = null;
                } else {
                    ano = cursor.getString(indexOfAno);
                }
                plateInfo.setAno(ano);
                if (cursor.isNull(indexOfAnoModelo)) {
                    anoModelo = null;
                } else {
                    anoModelo = cursor.getString(indexOfAnoModelo);
                }
                plateInfo.setAnoModelo(anoModelo);
                if (cursor.isNull(indexOfChassi)) {
                    chassi = null;
                } else {
                    chassi = cursor.getString(indexOfChassi);
                }
                plateInfo.setChassi(chassi);
                if (cursor.isNull(indexOfCidade)) {
                    cidade = null;
                } else {
                    cidade = cursor.getString(indexOfCidade);
                }
                plateInfo.setCidade(cidade);
                if (cursor.isNull(indexOfCor)) {
                    cor = null;
                } else {
                    cor = cursor.getString(indexOfCor);
                }
                plateInfo.setCor(cor);
                if (cursor.isNull(indexOfData)) {
                    data = null;
                } else {
                    data = cursor.getString(indexOfData);
                }
                plateInfo.setData(data);
                if (cursor.isNull(indexOfMarca)) {
                    marca = null;
                } else {
                    marca = cursor.getString(indexOfMarca);
                }
                plateInfo.setMarca(marca);
                if (cursor.isNull(indexOfModelo)) {
                    modelo = null;
                } else {
                    modelo = cursor.getString(indexOfModelo);
                }
                plateInfo.setModelo(modelo);
                // Each nullable column is checked with isNull first, so a NULL stays null in the
                // PlateInfo.
                plateInfo.setPlaca(cursor.isNull(indexOfPlaca) ? null : cursor.getString(indexOfPlaca));
                plateInfo.setSituacao(cursor.isNull(indexOfSituacao) ? null : cursor.getString(indexOfSituacao));
                // A NULL codigosituacao stays a null Integer and does not become 0.
                plateInfo.setCodigoSituacao(cursor.isNull(indexOfCodigoSituacao) ? null : Integer.valueOf(cursor.getInt(indexOfCodigoSituacao)));
                plateInfo.setUf(cursor.isNull(indexOfUf) ? null : cursor.getString(indexOfUf));
                plateInfo.setUfOrigem(cursor.isNull(indexOfUfOrigem) ? null : cursor.getString(indexOfUfOrigem));
                plateInfo.setLicenciamento(cursor.isNull(indexOfLicenciamento) ? null : cursor.getString(indexOfLicenciamento));
                plateInfo.setCombustivel(cursor.isNull(indexOfCombustivel) ? null : cursor.getString(indexOfCombustivel));
                plateInfo.setTipoPlaca(cursor.getInt(indexOfTipoPlaca));
                plateInfo.setFipe(cursor.isNull(indexOfFipe) ? null : cursor.getString(indexOfFipe));
                plateInfo.setIpva(cursor.isNull(indexOfIpva) ? null : cursor.getString(indexOfIpva));
                plateInfo.setObservacao(cursor.isNull(indexOfObservacao) ? null : cursor.getString(indexOfObservacao));
                plateInfo.setOrigem(cursor.isNull(indexOfOrigem) ? null : cursor.getString(indexOfOrigem));
                // placanova fills PlacaModeloNovo and placaold fills PlacaModeloAntigo, mirroring
                // the insert binding.
                plateInfo.setPlacaModeloNovo(cursor.isNull(indexOfPlacaNova) ? null : cursor.getString(indexOfPlacaNova));
                plateInfo.setPlacaModeloAntigo(cursor.isNull(indexOfPlacaOld) ? null : cursor.getString(indexOfPlacaOld));
                arrayList.add(plateInfo);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.m();
        }
    }

    @Override
    public List getAllWithModelo() {
        String ano;
        String anoModelo;
        String chassi;
        String cidade;
        String cor;
        String data;
        String marca;
        String modelo;
        // AnoModelo matches the anomodelo column because SQLite names are case-insensitive.
        // Because of this WHERE, the modelo and anomodelo null branches below never fire here.
        t_2 query = t_2.f("SELECT* FROM Historico WHERE modelo IS NOT NULL AND AnoModelo IS NOT NULL ORDER BY id DESC", 0);
        __db.d();
        Cursor cursor = b_2.b(__db, query, false, null);
        try {
            int indexOfId = a_2.e(cursor, "id");
            int indexOfAno = a_2.e(cursor, "ano");
            int indexOfAnoModelo = a_2.e(cursor, "anomodelo");
            int indexOfChassi = a_2.e(cursor, "chassi");
            int indexOfCidade = a_2.e(cursor, "cidade");
            int indexOfCor = a_2.e(cursor, "cor");
            int indexOfData = a_2.e(cursor, "data");
            int indexOfMarca = a_2.e(cursor, "marca");
            int indexOfModelo = a_2.e(cursor, "modelo");
            int indexOfPlaca = a_2.e(cursor, "placa");
            int indexOfSituacao = a_2.e(cursor, "situacao");
            int indexOfCodigoSituacao = a_2.e(cursor, "codigosituacao");
            int indexOfUf = a_2.e(cursor, "uf");
            int indexOfUfOrigem = a_2.e(cursor, "uforigem");
            int indexOfLicenciamento = a_2.e(cursor, "licenciamento");
            int indexOfCombustivel = a_2.e(cursor, "combustivel");
            int indexOfTipoPlaca = a_2.e(cursor, "tipoplaca");
            int indexOfFipe = a_2.e(cursor, "fipe");
            int indexOfIpva = a_2.e(cursor, "ipva");
            int indexOfObservacao = a_2.e(cursor, "observacao");
            int indexOfOrigem = a_2.e(cursor, "origem");
            int indexOfPlacaNova = a_2.e(cursor, "placanova");
            int indexOfPlacaOld = a_2.e(cursor, "placaold");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PlateInfo plateInfo = new PlateInfo();
                plateInfo.setId(cursor.getInt(indexOfId));
                if (cursor.isNull(indexOfAno)) {
                    ano = null;
                } else {
                    ano = cursor.getString(indexOfAno);
                }
                plateInfo.setAno(ano);
                if (cursor.isNull(indexOfAnoModelo)) {
                    anoModelo = null;
                } else {
                    anoModelo = cursor.getString(indexOfAnoModelo);
                }
                plateInfo.setAnoModelo(anoModelo);
                if (cursor.isNull(indexOfChassi)) {
                    chassi = null;
                } else {
                    chassi = cursor.getString(indexOfChassi);
                }
                plateInfo.setChassi(chassi);
                if (cursor.isNull(indexOfCidade)) {
                    cidade = null;
                } else {
                    cidade = cursor.getString(indexOfCidade);
                }
                plateInfo.setCidade(cidade);
                if (cursor.isNull(indexOfCor)) {
                    cor = null;
                } else {
                    cor = cursor.getString(indexOfCor);
                }
                plateInfo.setCor(cor);
                if (cursor.isNull(indexOfData)) {
                    data = null;
                } else {
                    data = cursor.getString(indexOfData);
                }
                plateInfo.setData(data);
                if (cursor.isNull(indexOfMarca)) {
                    marca = null;
                } else {
                    marca = cursor.getString(indexOfMarca);
                }
                plateInfo.setMarca(marca);
                if (cursor.isNull(indexOfModelo)) {
                    modelo = null;
                } else {
                    modelo = cursor.getString(indexOfModelo);
                }
                plateInfo.setModelo(modelo);
                plateInfo.setPlaca(cursor.isNull(indexOfPlaca) ? null : cursor.getString(indexOfPlaca));
                plateInfo.setSituacao(cursor.isNull(indexOfSituacao) ? null : cursor.getString(indexOfSituacao));
                plateInfo.setCodigoSituacao(cursor.isNull(indexOfCodigoSituacao) ? null : Integer.valueOf(cursor.getInt(indexOfCodigoSituacao)));
                plateInfo.setUf(cursor.isNull(indexOfUf) ? null : cursor.getString(indexOfUf));
                plateInfo.setUfOrigem(cursor.isNull(indexOfUfOrigem) ? null : cursor.getString(indexOfUfOrigem));
                plateInfo.setLicenciamento(cursor.isNull(indexOfLicenciamento) ? null : cursor.getString(indexOfLicenciamento));
                plateInfo.setCombustivel(cursor.isNull(indexOfCombustivel) ? null : cursor.getString(indexOfCombustivel));
                plateInfo.setTipoPlaca(cursor.getInt(indexOfTipoPlaca));
                plateInfo.setFipe(cursor.isNull(indexOfFipe) ? null : cursor.getString(indexOfFipe));
                plateInfo.setIpva(cursor.isNull(indexOfIpva) ? null : cursor.getString(indexOfIpva));
                plateInfo.setObservacao(cursor.isNull(indexOfObservacao) ? null : cursor.getString(indexOfObservacao));
                plateInfo.setOrigem(cursor.isNull(indexOfOrigem) ? null : cursor.getString(indexOfOrigem));
                plateInfo.setPlacaModeloNovo(cursor.isNull(indexOfPlacaNova) ? null : cursor.getString(indexOfPlacaNova));
                plateInfo.setPlacaModeloAntigo(cursor.isNull(indexOfPlacaOld) ? null : cursor.getString(indexOfPlacaOld));
                arrayList.add(plateInfo);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.m();
        }
    }
}

package app.util;

/**
 * Textos cifrados do app (token da API de placas, configuração remota).
 */
public abstract class CryptoUtils {

    /**
     * Não há decodificador aqui: devolve o texto recebido tal como veio, sem decifrar nada. O
     * servidor de placas local aceita qualquer token.
     */
    public static String decryptAes(String cipherText) {
        return cipherText;
    }
}

import br.com.privenex.NoSuchClass

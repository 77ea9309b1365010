import com.syvatia.generic.base.jdbc.AbstractJdbcDAO
import com.syvatia.generic.base.test.TestDAO

/** 脚本DAO, 由 ScriptJdbcSupportDAOResolver 注入 dataSource, sqlHelper 和 idGenerator */
class TestDAOImpl extends AbstractJdbcDAO implements TestDAO {
	Collection getList() {
		return queryForMapList("select * from t_user", null)
	}
}

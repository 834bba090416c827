/*
 * Declares generic ORMLite data access for one entity type and supplies the implementation through
 * Factory.create. The implementation gets the entity's Dao once in its constructor from DBHelper's
 * helper and keeps it. Each query or write method then checks that Dao and catches SQLException,
 * logging it and returning null, false or 0 instead of throwing. Callers must therefore treat
 * those defaults as meaning either an error or a missing Dao. For example, null from getSingleById
 * covers both no matching row and a failed lookup.
 */
package com.ellelor.csms.business.base.db;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * ORMLite简单对象操作接口类，所有对象操作继承此类即可
 * 
 */
public interface SimpleDao<T> {

	/**
	 * 获取Dao
	 */
	public Dao<T, Object> getDao() throws SQLException;

	/**
	 * 按ID获取对象，使用此项确保有主键定义
	 */
	public T getSingleById(Object id);

	/**
	 * 根据field条件获取list
	 * 
	 * @param fieldValues field名和值
	 * @param orderByValues field排序
	 */
	List<T> getListByFieldAndOrderBy(Map<String, Object> fieldValues, Map<String, Boolean> orderByValues);

	/**
	 * 获取所有
	 */
	public List<T> getAll();

	/**
	 * 更新
	 */
	public boolean update(T t);

	/**
	 * 通过SQL语句更新
	 */
	public int updateBySQL(String sql, String... arguments);

	/**
	 * 删除
	 */
	public boolean delete(T t);

	/**
	 * 根据ID删除
	 */
	public int deleteByIds(Collection<Object> ids);

	/**
	 * 插入
	 */
	public boolean insert(T t);

	/**
	 * 插入或更新
	 */
	public boolean insertOrUpdate(T t);

	class Factory<T> {
		/**
		 * Each call builds a new instance, and each instance does its own Dao lookup.
		 */
		public static <T> SimpleDao<T> create(Class<T> clazz) {
			return new SimpleDaoImpl<T>(clazz);
		}

		private static class SimpleDaoImpl<T> implements SimpleDao<T> {

			private static final String TAG = SimpleDaoImpl.class.getSimpleName();

			/**
			 * Set once in the constructor and never refreshed. If that lookup threw, it stays null
			 * and every method below returns its default without touching the database.
			 */
			private Dao<T, Object> dao;

			private Class<T> clz;

			private SimpleDaoImpl(Class<T> clz) {
				this.clz = clz;
				try {
					dao = getDao();
				} catch (SQLException e) {
					// The failure is only printed, so construction still succeeds and returns an
					// object with no Dao.
					e.printStackTrace();
				}
			}

			@Override
			public Dao<T, Object> getDao() throws SQLException {
				// Asks the helper on every call, unlike the cached dao field that the other
				// methods use.
				return DBHelper.getHelper().getDao(clz);
			}

			@Override
			public T getSingleById(Object id) {
				T res = null;
				if (dao != null) {
					try {
						res = dao.queryForId(id);
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			@Override
			public List<T> getListByFieldAndOrderBy(Map<String, Object> fieldValues, Map<String, Boolean> orderByValues) {

				// Returns null both when there is no Dao and when the query fails. On success it
				// returns the query's list, which may be empty.
				if (dao == null) {
					return null;
				} else {
					try {
						QueryBuilder<T, Object> qb = dao.queryBuilder();

						if (orderByValues != null) {
							// Sort columns are applied in the map's iteration order. A
							// LinkedHashMap is needed for a predictable multi-column ORDER BY,
							// such as date first and then name.
							for (Map.Entry<String, Boolean> entry : orderByValues.entrySet()) {
								qb.orderBy(entry.getKey(), entry.getValue());
							}
						}

						// where条件
						if (fieldValues != null) {
							Where<T, Object> where = qb.where();

							for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
								where.eq(entry.getKey(), entry.getValue());
							}
							// Each eq pushes one clause, and and(n) joins the last n of them. Two
							// entries {a=1, b=2} therefore become a = 1 AND b = 2. A single entry
							// stays as one bare clause, because and needs at least two.
							if (fieldValues.size() > 1) {
								where.and(fieldValues.size());
							}

						}
						// 查询
						return qb.query();

					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
					return null;
				}
			}

			@Override
			public List<T> getAll() {
				List<T> res = null;
				if (dao != null) {
					try {
						res = dao.queryForAll();
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			public List<T> getAllOrderBy(String field, boolean ascending) {
				List<T> res = null;
				if (dao != null) {
					try {
						res = dao.queryBuilder().orderBy(field, ascending).query();
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			@Override
			public boolean update(T t) {
				boolean res = false;
				if (dao != null) {
					try {
						// Counts as success only when exactly one row, matched by the entity's id,
						// was changed.
						res = dao.update(t) == 1 ? true : false;
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			@Override
			public int updateBySQL(String sql, String... arguments) {
				int res = 0;
				if (dao != null) {
					try {
						// The arguments fill the ? placeholders in order. The result is the
						// changed-row count from updateRaw, or 0 when there is no Dao or the
						// statement fails.
						res = dao.updateRaw(sql, arguments);
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}
			
			@Override
			public int deleteByIds(Collection<Object> ids) {
				int count = 0;
				if (dao != null) {
					try {
						// Gives the number of rows actually removed, so ids that match no row just
						// lower the count.
						count = dao.deleteIds(ids);
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return count;
			}

			public boolean deleteAll(String tableName) {
				boolean res = false;
				if (dao != null) {
					try {
						// The table name is joined straight into the statement text. An already
						// empty table deletes zero rows and returns false, just like a failure
						// does.
						res = dao.executeRaw("DELETE FROM " + tableName) > 0 ? true : false;
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			@Override
			public boolean delete(T t) {
				boolean res = false;
				if (dao != null) {
					try {
						// True only when exactly one row, matched by id, was removed.
						res = dao.delete(t) == 1 ? true : false;
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			@Override
			public boolean insert(T t) {
				boolean res = false;
				if (dao != null) {
					try {
						// createIfNotExists returns either the new row or the existing row with
						// the same id. True therefore does not prove that a row was added.
						res = dao.createIfNotExists(t) != null;
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

			@Override
			public boolean insertOrUpdate(T t) {
				boolean res = false;
				if (dao != null) {
					try {
						// createOrUpdate returns a status object whenever it finishes without
						// error, so true covers both the insert path and the update path.
						res = dao.createOrUpdate(t) != null;
					} catch (SQLException e) {
						Log.e(TAG, e.getMessage());
					}
				}
				return res;
			}

		}
	}
}
